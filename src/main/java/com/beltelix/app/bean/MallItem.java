/*
 * Holds one item record parsed from a JSON object. parse first reads three invite values from the
 * outer object. If a key "0" is present, it then reads all the item fields from that nested object
 * instead, so both response shapes fill the same fields. Every read uses opt*, so missing keys
 * give empty strings or 0.
 */
package com.beltelix.app.bean;

import org.json.JSONObject;

public class MallItem extends BaseObject  {

	private String icon;

	private String image;

	private int category;

	private String title;

	private int rate;

	private int price;

	private int counted;

	private int count;

	private String gid;

	private int chance;

	private int unCount;
	
	private String note;
	
	private String inviteFriends;
	
	private String inviteRate;
	
	private String inviteDesc;
	
	private int goodCode;
	
	private String goodMsg;
	
	@Override
	protected void parse(JSONObject obj) {
		// These three are read before obj may be swapped below, so they always come from the outer
		// object.
		inviteFriends = obj.optString("invited");
		// Always starts with a plus sign: an invitedscore of 5 gives "+5", and a missing key gives
		// "+" alone.
		inviteRate = "+" + obj.optString("invitedscore");
		inviteDesc = obj.optString("invitedstr");
		 // Example: {"invited":"2","0":{"title":"Cup"}} yields inviteFriends "2" and title "Cup".
		 // Without a "0" key, title is read from the outer object itself.
		 if (obj.has("0")) {
			 obj = obj.optJSONObject("0");
		 }
		icon = obj.optString("icon");
		image = obj.optString("image");
		title = obj.optString("title");
		rate = obj.optInt("rate");
		category = obj.optInt("category");
		price = obj.optInt("price");
		counted = obj.optInt("counted");
		count = obj.optInt("count");
		chance = obj.optInt("chance");
		gid = obj.optString("gid");
		unCount = obj.optInt("uncounted");
		note = obj.optString("note");
		// goodcode and goodmsg become 0 and an empty string when absent.
		goodCode = obj.optInt("goodcode");
		goodMsg = obj.optString("goodmsg");
	}

	
	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}


	public int getCategory() {
		return category;
	}


	public void setCategory(int category) {
		this.category = category;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public int getRate() {
		return rate;
	}


	public void setRate(int rate) {
		this.rate = rate;
	}


	public int getPrice() {
		return price;
	}


	public void setPrice(int price) {
		this.price = price;
	}


	public int getCounted() {
		return counted;
	}


	public void setCounted(int counted) {
		this.counted = counted;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public String getGid() {
		return gid;
	}


	public void setGid(String gid) {
		this.gid = gid;
	}


	public int getChance() {
		return chance;
	}


	public void setChance(int chance) {
		this.chance = chance;
	}


	public int getUnCount() {
		return unCount;
	}


	public void setUnCount(int unCount) {
		this.unCount = unCount;
	}


	public String getNote() {
		return note;
	}


	public void setNote(String note) {
		this.note = note;
	}


	public String getInviteFriends() {
		return inviteFriends;
	}


	public void setInviteFriends(String inviteFriends) {
		this.inviteFriends = inviteFriends;
	}


	public String getInviteRate() {
		return inviteRate;
	}


	public void setInviteRate(String inviteRate) {
		this.inviteRate = inviteRate;
	}


	public String getInviteDesc() {
		return inviteDesc;
	}


	public void setInviteDesc(String inviteDesc) {
		this.inviteDesc = inviteDesc;
	}


	public int getGoodCode() {
		return goodCode;
	}


	public void setGoodCode(int goodCode) {
		this.goodCode = goodCode;
	}


	public String getGoodMsg() {
		return goodMsg;
	}


	public void setGoodMsg(String goodMsg) {
		this.goodMsg = goodMsg;
	}
	
}
