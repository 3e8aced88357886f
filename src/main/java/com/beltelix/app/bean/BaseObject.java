/*
 * Base for the response and item beans: holds the server status code and message, time offset,
 * photo, and friend and invite status. parse(String) reads the JSON text, fills these shared
 * fields, then passes the same JSONObject to the subclass hook parse(JSONObject). Subclass code
 * therefore runs after the status is known. Objects that are filled only through the hook, as
 * nested items are, keep the default error code. Static helpers check availability and cast to
 * this type.
 */
package com.beltelix.app.bean;

import android.text.TextUtils;
import android.util.Log;

import com.beltelix.app.BaseApp;
import com.beltelix.app.net.NetConstant;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseObject implements Serializable , Cloneable{

    /**
     * -800 means no status yet. It stays until a parsed response carries the error-code key, so
     * isAvailable is false for objects never filled from a full response.
     */
    public int errno = -800;
    public String errmsg;

    public int timeoffset;
    public String photo;
	private int friendStatus;
	private String fiendStatusStr;
	private int invite_status;

    public int getErrorCode() {
        return errno;
    }

    public void setErrorCode(int error) {
        this.errno = error;
    }

    public int getTimeOffset() {
		return timeoffset;
	}

	public void setTimeOffset(int timeoffset) {
		this.timeoffset = timeoffset;
	}

	public boolean isAvailable() {
        return this.errno == 0;
    }

	/** 
	* 重新设置为错误状态，以保证服务端没有返回此字段时，程序可以识别 
	*/ 
    public void resetState() {
        this.errno = -800;
    }

    public String getErrorMsg() {
        return errmsg;
    }

    /**
     * An empty message, or the literal "ok" in any letter case, is replaced by the string resource
     * passed in, resolved through the application context.
     */
    public String getErrorMsg(int defaultMessageResId) {
        if (TextUtils.isEmpty(this.errmsg) || this.errmsg.equalsIgnoreCase("ok"))  {
            return BaseApp.getAppContext().getResources().getString(defaultMessageResId);
        }
        return this.errmsg;
    }

    public void setErrorMsg(String error) {
        this.errmsg = error;
    }

    /**
     * This method is final so the shared steps always run before the subclass hook. Empty text or
     * invalid JSON sets the no-answer code and skips the hook entirely.
     */
    public final void parse(String content) {
    	Log.i("--------------------------json--------", "-----------" + content+"-------------------");
        if (TextUtils.isEmpty(content) ) {
            setErrorCode(NetConstant.ERROR_NO_ANSWER);
            return;
        }
        JSONObject obj = null;
        try {
        	obj = new JSONObject(content);
        } catch (JSONException e) {
            setErrorCode(NetConstant.ERROR_NO_ANSWER);
            return;
        }
        
    	if (obj.has(NetConstant.ERROR_CODE)) {
            setErrorCode(obj.optInt(NetConstant.ERROR_CODE));
        }
        if (obj.has(NetConstant.ERROR_MSG)) {
            setErrorMsg(obj.optString(NetConstant.ERROR_MSG));
        }else if(obj.has(NetConstant.ERROR_MSG_EXT)){
            setErrorMsg(obj.optString(NetConstant.ERROR_MSG_EXT));
        }

		if (obj.has("photo")) {
			photo = obj.optString("photo");
		}

		// isfriendstr is read only when isfriend is present.
		if (obj.has("isfriend")) {
			friendStatus = obj.optInt("isfriend");
			fiendStatusStr = obj.optString("isfriendstr");
		}
		if (obj.has("invite_status")){

			try {
				invite_status = obj.getInt("invite_status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        // Runs after both message keys are read and drops a message that is empty or only digits,
        // so callers see null instead.
        if(TextUtils.isEmpty(errmsg) ||TextUtils.isDigitsOnly(errmsg)){
            errmsg = null;
        }
		if (obj.has(NetConstant.TIME_OFFSET)) {
			setTimeOffset(obj.optInt(NetConstant.TIME_OFFSET));
		}
        // Called last, so subclass parsers can rely on errno, errmsg and timeoffset already being
        // set.
        parse(obj);
    }

    protected void parse(JSONObject obj) {

    }

	@Override
	public String toString() {
		return "BaseObject [errno=" + errno + ", errmsg=" + errmsg + ", timeoffset=" + timeoffset + ", photo=" + photo + "]";
	}

	public String getPhoto() {
		return photo;
	}

	public int getFriendStatus() {
		return friendStatus;
	}

	public String getFiendStatusStr() {
		return fiendStatusStr;
	}

	public int getInvite_status() {
		return invite_status;
	}

	public void setInvite_status(int invite_status) {
		this.invite_status = invite_status;
	}

	@Override
	public BaseObject clone() {
		BaseObject bo = null;
		try {
			bo =  (BaseObject) super.clone();
			
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return bo;
	}
	
	

	public static boolean isAvailable(BaseObject o) {
        return (o != null && o.isAvailable());
    }
	
	/**
	 * Returns null both for a null input and for an object that is not a BaseObject, after
	 * printing the cast failure.
	 */
	public static BaseObject valueOf(Object o) {
        if (o == null) return null;
        BaseObject bo = null;
        try {
            bo = (BaseObject) o;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return bo;
    }

	/**
	 * Unlike getErrorMsg(int), this writes the resource string into errmsg, and it leaves a
	 * non-empty "ok" message untouched.
	 */
	public void replaceEmptyErrorMessage(int messageId) {
		if (TextUtils.isEmpty(errmsg)) {
			errmsg = BaseApp.getAppContext().getResources().getString(messageId);
		}
	}

}
