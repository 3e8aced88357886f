/*
 * Binds a list of AlbumDetail posts for one topic into rows showing the poster's round avatar,
 * name, time, sex icon, tag chips, game names looked up through DBManager, a praise button and a
 * strip of picture thumbnails. Callers supply data through setAlbumDetails or the
 * addSourceToFirst/addSourceToLast pair, which call notifyDataSetChanged so the list rebinds.
 * getView reuses row views through a Holder stored in each view's tag, so every part of a row is
 * reset or rebuilt on each bind. Praising updates the item in place, animates the icon and sends
 * the request through HttpRequest. Tapping a thumbnail opens ShowBigPicActivity with the item.
 */
package com.beltelix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.R;
import com.beltelix.app.ShowBigPicActivity;
import com.beltelix.app.Utils;
import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.app.bean.EventCat;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.utils.DBManager;
import com.beltelix.app.utils.ImageUtil;

import java.util.LinkedList;

public class ShaiShaiTopicAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared display options: the default avatar while loading, separate drawables for an empty
     * URI and a failed load, and memory plus disk caching. Both avatars and thumbnails use them.
     */
    private DisplayImageOptions options;
    private LayoutInflater mInflater;
    /**
     * Backing list; getView indexes it directly by position, and setAlbumDetails swaps in the
     * caller's list reference.
     */
    private LinkedList<AlbumDetail> albumDetails = new LinkedList<AlbumDetail>();
    private DBManager dbManager;
    private Resources mRes;
    /**
     * Wrapped in # marks and prefixed to every album name in the row's topic line.
     */
    private String shaishaiTopic;
    /**
     * Loaded once and shared by all rows; setFillAfter(false) lets the icon return to its resting
     * state when the animation ends.
     */
    private Animation mAnim;
    /**
     * One shared listener that rounds each loaded avatar before it is shown.
     */
    private ImageLoadingListener roundListener = new RoundDisplayListener();

    public ShaiShaiTopicAdapter(Context ctx, String topic) {
        mContext = ctx;
        shaishaiTopic = topic;
        mInflater = LayoutInflater.from(ctx);
        dbManager = new DBManager(ctx);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_avatar).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false).build();
        mRes = mContext.getResources();
        mAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_praise);
        mAnim.setFillAfter(false);
    }

    /**
     * Returns null on an empty list instead of letting LinkedList.getFirst throw
     * NoSuchElementException; getLast below does the same.
     */
    public AlbumDetail getFirst() {
        return albumDetails.size() <= 0 ? null : albumDetails.getFirst();
    }

    public AlbumDetail getLast() {
        return albumDetails.size() <= 0 ? null : albumDetails.getLast();
    }

    /**
     * Inserts the batch ahead of existing items and keeps the batch's own order, e.g. existing [C,
     * D] plus batch [A, B] gives [A, B, C, D].
     */
    public void addSourceToFirst(LinkedList<AlbumDetail> albumDetails) {
        this.albumDetails.addAll(0, albumDetails);
        notifyDataSetChanged();
    }

    public void addSourceToLast(LinkedList<AlbumDetail> albumDetails) {
        this.albumDetails.addAll(albumDetails);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albumDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return albumDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id shifts whenever items are prepended.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A row is inflated only when no recycled view is offered; otherwise the Holder saved by
        // setTag is reused, which is why everything below must be rebound.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_guild_list_view, null);
            holder.iv_guild_icon = (ImageView) convertView.findViewById(R.id.iv_guild_icon);
            holder.sex_icon = (ImageView) convertView.findViewById(R.id.sex_icon);
            holder.tv_dateline = (TextView) convertView.findViewById(R.id.tv_dateline);
            holder.tv_guild_name = (TextView) convertView.findViewById(R.id.tv_guild_name);
            holder.layout_tags = (LinearLayout) convertView.findViewById(R.id.layout_tags);
            holder.layout_games = (LinearLayout) convertView.findViewById(R.id.layout_games);
            holder.custom_layout_view = (LinearLayout) convertView.findViewById(R.id.custom_layout_view);
            holder.txt_topic = (TextView) convertView.findViewById(R.id.txt_topic);
            holder.txt_praise = (TextView) convertView.findViewById(R.id.txt_praise);
            holder.img_praise = (ImageView) convertView.findViewById(R.id.img_praise);
            holder.layout_praise = (RelativeLayout) convertView.findViewById(R.id.layout_praise);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();// 取出ViewHolder对象
        }

        // A flag of 1 draws the highlighted colour, icon and background; any other value draws the
        // normal look. Both branches are needed because a recycled row may still show the other
        // state.
        int flagPraise = albumDetails.get(position).getIsalbumclick();
        if (flagPraise == 1) {
            holder.txt_praise.setTextColor(mRes.getColor(R.color.color_light_fen));
            holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
            holder.layout_praise.setBackgroundResource(R.drawable.tag_circled_fen);
        } else {
            holder.txt_praise.setTextColor(mRes.getColor(R.color.color_s_light));
            holder.img_praise.setImageResource(R.drawable.ic_praise_normal);
            holder.layout_praise.setBackgroundResource(R.drawable.tag_circle_gray);
        }

        // A count of zero or less leaves the label empty rather than showing 0.
        int size = albumDetails.get(position).getAlbumClick();
        if (size > 0) {
            holder.txt_praise.setText(String.valueOf(size));
        } else {
            holder.txt_praise.setText("");
        }
        // A new listener replaces the previous one on each bind, capturing this bind's position
        // and holder.
        holder.layout_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(mContext, "feed_zan_ck");
                // If the item is already praised, only a toast is shown. Otherwise the flag and
                // count are updated on the item itself, e.g. count 4 becomes 5 and the label shows
                // 5 at once, so later rebinds keep the praised look. The request is sent with a
                // null second argument.
                if (albumDetails.get(position).getIsalbumclick() == 1) {
                    Toast.makeText(mContext, R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
                } else {
                    holder.txt_praise.setTextColor(mRes.getColor(R.color.color_light_fen));
                    holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
                    holder.layout_praise.setBackgroundResource(R.drawable.tag_circled_fen);
                    int size = albumDetails.get(position).getAlbumClick() + 1;
                    albumDetails.get(position).setIsalbumclick(1);
                    albumDetails.get(position).setAlbumClick(size);
                    holder.txt_praise.setText(String.valueOf(size));
                    showPraiseAnimation(holder.img_praise);
                    HttpRequest.executePraiseFeed(albumDetails.get(position).getAlbumId(), null);
                }
            }
        });

        // Chips are appended below, so both containers are cleared first to avoid stacking chips
        // from the row's previous item.
        holder.layout_tags.removeAllViews();
        holder.layout_games.removeAllViews();

        // Only the leading #topic# part gets the span, from 0 to len; e.g. topic "abc" gives
        // "#abc#" with len 5, and the album name after it stays plain. LinkMovementMethod is what
        // lets a ClickableSpan receive touches.
        String sstopicU = "#"+shaishaiTopic+"#";
        final int len = sstopicU.length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(sstopicU+albumDetails.get(position).getAlbumName());
        TextViewURLSpan mTextViewURLSpan;
        mTextViewURLSpan = new TextViewURLSpan();
        styledText.setSpan(mTextViewURLSpan, 0,len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txt_topic.setMovementMethod(LinkMovementMethod.getInstance());
        holder.txt_topic.setText(styledText); // TextView 中显示

        holder.tv_guild_name.setText(albumDetails.get(position).getUserinfo().getName());
        String times = Utils.getShortTime(albumDetails.get(position).getDateLine());
        holder.tv_dateline.setText(times);
        // Sex 0 clears the icon and 1 or 2 pick an icon; any other value leaves whatever image the
        // recycled row already had.
        if (albumDetails.get(position).getUserinfo().getSex() == 0) {
            holder.sex_icon.setImageBitmap(null);
        } else if (albumDetails.get(position).getUserinfo().getSex() == 1) {
            holder.sex_icon.setImageResource(R.drawable.zhuye_man);
        } else if (albumDetails.get(position).getUserinfo().getSex() == 2) {
            holder.sex_icon.setImageResource(R.drawable.zhuye_woman);
        }

        // With an avatar URL, the loader shows it and roundListener rounds it. Otherwise, any
        // pending load into this ImageView is cancelled so a late result for an earlier item
        // cannot replace the default. The default avatar is then decoded and rounded on every such
        // bind.
        if(!TextUtils.isEmpty(albumDetails.get(position).getUserinfo().getAvatarfile()))
            ImageLoader.getInstance().displayImage(albumDetails.get(position).getUserinfo().getAvatarfile(), holder.iv_guild_icon, options,roundListener);
        else{
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_guild_icon);
            Bitmap avatarHeadBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_default_avatar);
            avatarHeadBitmap = ImageUtil.round(avatarHeadBitmap,avatarHeadBitmap.getWidth(),avatarHeadBitmap.getHeight(), avatarHeadBitmap.getWidth() / 2, true);
            holder.iv_guild_icon.setImageBitmap(avatarHeadBitmap);
        }

        LinearLayout.LayoutParams paramsTag;
        paramsTag = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shared by every tag chip in this row; each chip gets a 10-pixel right margin.
        paramsTag.rightMargin = 10;
        if (albumDetails.get(position).getUserinfo().getTags() != null) {
            String tags = albumDetails.get(position).getUserinfo().getTags();
            // Every "null" and "&" substring is removed before splitting on #. E.g. "a#null#b"
            // becomes "a##b", splits to ["a", "", "b"], and only "a" is shown.
            tags = tags.replaceAll("null", "").replaceAll("&", "");
            String[] tmpTags = tags.split("#");
            // stops at the first empty tag
            for (int index = 0; index < tmpTags.length && !TextUtils.isEmpty(tmpTags[index]); index++) {
                Log.d("hbbsoft"," 1111111111 "+albumDetails.get(position).getUserinfo().getTags());
                View view_tag = mInflater.inflate(R.layout.view_new_tag_text, null, false);
                TextView tv_txt = (TextView)view_tag.findViewById(R.id.txt_view_tag_text);
                tv_txt.setTextColor(mContext.getResources().getColor(R.color.white));
                // Backgrounds cycle by index: 0, 3, 6 get tag_circle_blue; 1, 4, 7 get
                // tag_circle_fen if the tag text occurs in the string below, else
                // tag_circle_orange; 2, 5, 8 get tag_circle_orange.
                switch (index%3){
                    case 0:
                        tv_txt.setBackgroundResource(R.drawable.tag_circle_blue);
                        break;
                    case 1:
                        // contains is a substring test of the current tag against this
                        // comma-joined text.
                        String items = "有送必回,长期稳定,满级助跑,送钻送Q币";
                        if(items.contains(tmpTags[index]))
                            tv_txt.setBackgroundResource(R.drawable.tag_circle_fen);
                        else
                            tv_txt.setBackgroundResource(R.drawable.tag_circle_orange);
                        break;
                    case 2:
                        tv_txt.setBackgroundResource(R.drawable.tag_circle_orange);
                        break;
                }
                tv_txt.setText(tmpTags[index]);
                holder.layout_tags.addView(view_tag, paramsTag);
            }
        }//end if

        // Events form a comma-separated list of keys. Each non-empty key is looked up through
        // dbManager.queryIndex, and a chip with the category name is added only when a match
        // exists and its picture value is non-empty. Other keys add nothing.
        String[] arrays = albumDetails.get(position).getUserinfo().getEvents().split(",");
        if (arrays != null) {
            for (int index = 0; index < arrays.length; index++) {
                if (!"".equals(arrays[index])) {
                    View view_game = mInflater.inflate(R.layout.view_new_game_info, null, false);
                    TextView tv_txt = (TextView)view_game.findViewById(R.id.txt_view_game_text);
                    EventCat model = dbManager.queryIndex(arrays[index]);
                    if (model != null && !TextUtils.isEmpty(model.getcPic())) {
                        tv_txt.setText(model.getcName());
                        holder.layout_games.addView(view_game);
                    }
                }
            }
        }

        holder.custom_layout_view.removeAllViews();
        // Thumbnail count comes from getPicNum, but each index reads getPicList().get(index), so
        // picNum must not exceed the picture list's size.
        int mSize = albumDetails.get(position).getPicNum();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 10;
        for (int index = 0; index < mSize; index++) {
            View mImageView = mInflater.inflate(R.layout.new_img_view, null);
            final ImageView imgView = (ImageView) mImageView.findViewById(R.id.imgview_item);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final String imgUrl = albumDetails.get(position).getPicList().get(index).getPic();
            // The bitmap, requested at 160x160, is set from the callback into this thumbnail's
            // freshly inflated ImageView. The ImageView itself is not passed to the loader.
            ImageLoader.getInstance().loadImage(imgUrl, new ImageSize(160,160),options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imgView.setImageBitmap(loadedImage);
                }
            });
            holder.custom_layout_view.addView(mImageView, params);
            // Copy of the loop index for the listener. ShowBigPicActivity receives it as "ID",
            // together with the whole item, its album id, praise count and praised flag.
            final int id = index;
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(mContext, "feed_shai_ck");
                    Intent intent = new Intent(mContext, ShowBigPicActivity.class);
                    intent.putExtra("ID", id);
                    intent.putExtra("data", albumDetails.get(position));
                    intent.putExtra("albumid", albumDetails.get(position).getAlbumId());
                    intent.putExtra("clicknum", albumDetails.get(position).getAlbumClick());
                    intent.putExtra("ispraise", albumDetails.get(position).getIsalbumclick());
                    // mContext must be an Activity here, because the transition call right after
                    // this casts it.
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

        }

        return convertView;
    }



    /**
     * Unlike the two add methods, this does not call notifyDataSetChanged.
     */
    public void setAlbumDetails(LinkedList<AlbumDetail> albumDetails) {
        this.albumDetails = albumDetails;
    }

    /**
     * Static, so it holds no adapter reference. It crops each loaded bitmap round with radius half
     * its width, and does nothing when the bitmap is null.
     */
    private static class RoundDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                loadedImage = ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
                imageView.setImageBitmap(loadedImage);
            }
        }
    }

    /**
     * 开始点赞动画
     */
    private void showPraiseAnimation(View view) {
        // Asks the parent to lay out and redraw, then raises the icon above its siblings before
        // starting the shared animation.
        View parentView = (View) view.getParent();
        parentView.requestLayout();
        parentView.invalidate();
        /*最重要将该View置于上层Z轴, 避免动画被遮挡*/
        view.bringToFront();
        view.startAnimation(mAnim);
    }

    /**
     * Colours the #topic# prefix with color_sname and removes the underline; onClick is empty, so
     * a tap on the prefix does nothing.
     */
    private class TextViewURLSpan extends  ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.color_sname)); //设置文字颜色
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }

    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class Holder {
        public ImageView iv_guild_icon;
        public ImageView sex_icon;
        public TextView tv_guild_name;
        public LinearLayout layout_tags;
        public TextView tv_dateline;
        public LinearLayout layout_games;
        public LinearLayout custom_layout_view;
        public TextView txt_praise;
        public ImageView img_praise;
        public RelativeLayout layout_praise;
        public TextView txt_topic;
    }
}
