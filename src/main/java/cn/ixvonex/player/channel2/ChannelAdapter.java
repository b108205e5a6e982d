/*
 * Fills the player's channel list: each row shows a channel number, a name whose "[emoji:x]"
 * tokens become inline images from an emoji folder in external storage, and, once known, a
 * current-program line fetched from the EPG address. bindItem builds each row. fetchChannelName
 * stores the fetched program in ChannelItem.tag, both here and in PlayerActivity.channelGroups. A
 * focus change at least 1200 ms after the previous one calls refreshItemName, which shows the
 * stored program. A focus target set through setFocusPosition is used up while binding, and row
 * focus, click, long-click and key events go to one ChannelListener.
 */
package cn.ixvonex.player.channel2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvonex.player.PlayerActivity;
import cn.ixvonex.player.R;
import cn.ixvonex.player.SplashActivity;
import cn.ixvonex.player.channel.ChannelItem;
import cn.ixvonex.player.util.NetworkHelper;
import cn.ixvonex.player.util.ResponseCallback;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ChannelAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order; the same index is used for the current group's programs in
     * PlayerActivity.channelGroups, so the two lists are expected to line up.
     */
    public ArrayList<ChannelItem> channels;
    private Context context;
    private ChannelListener listener;
    private int selectedGroup = 0;
    /**
     * Row that should take focus on its next bind; 0 also means none, so row 0 is never focused
     * this way.
     */
    private int focusPosition = 0;
    /**
     * Vertical offsets for the name and EPG lines when the EPG line shows; the "Selected" ones
     * apply when the name contains emoji, and createHolder overwrites all of them for every new
     * holder.
     */
    public float nameYDefault = 0;
    public float nameYSelected = 0;
    public float epgYSelected = 0;
    String emojiDirectory = "";
    RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    /**
     * Keeps the given list itself as channels rather than a copy, and creates the emoji folder
     * under external storage if it is missing.
     */
    public ChannelAdapter(Context context, ArrayList<ChannelItem> channels, int selectedGroup) {
        super();
        this.context = context;
        //标记被选中的频道组
        this.selectedGroup = selectedGroup;
        //绑定频道数据
        this.channels = channels;
        //生成emoji目录
        emojiDirectory = Environment.getExternalStorageDirectory().getPath() + "/" + SplashActivity.appFolder + "/emoji/";
        File directory = new File(emojiDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * Returns the text with each "[emoji:name]" token covered by an ImageSpan of
     * emojiDirectory/name.png, so the token's characters are drawn as that image. Finding at least
     * one token flags the channel enabled and, when hasEPG is set, animates the name and EPG lines
     * to their emoji offsets. Any exception, including a 21st token overflowing the span array,
     * returns the text without spans.
     */
    private SpannableString buildEmojiSpans(String text, TextView epg, TextView name, boolean hasEPG, int position) {
        SpannableString result = new SpannableString(text);
        SpannableString plain = new SpannableString(text);
        ImageSpan imageSpans[] = new ImageSpan[20];
        try {
            int cursor = 0;
            int counter = 0;
            // Each pass searches from the character after the previous token's closing bracket, so
            // tokens are handled left to right without overlap.
            while (result.toString().indexOf("[emoji:", cursor) >= 0) {
                int start = result.toString().indexOf("[emoji:", cursor);
                // The closing bracket is searched from start; with no "]" the cursor becomes 0 and
                // the substring below throws.
                cursor = result.toString().indexOf("]", start) + 1;
                // The name lies between "[emoji:" (7 characters) and "]": for "[emoji:hd]" start
                // is 0 and cursor 10, giving substring(7, 9) = "hd".
                String emoji = result.toString().substring(start + 7, cursor - 1);
                //解析emoji为bitmap
                Bitmap bitmap = BitmapFactory.decodeFile(emojiDirectory + emoji + ".png");
                Drawable img = new BitmapDrawable(bitmap);
                float height = img.getIntrinsicHeight();
                float width = img.getIntrinsicWidth();
                // Scales to the name's line height and keeps the aspect ratio: a 64x32 image with
                // a 40 px line height gets width 64 / (32 / 40) = 80, so its bounds are 80x40.
                float scaledWidth = width / (height / name.getLineHeight());
                img.setBounds(0, 0, (int) scaledWidth, name.getLineHeight());
                imageSpans[counter] = new ImageSpan(img);
                // The span covers the whole token, from '[' through ']'.
                result.setSpan(imageSpans[counter], start, cursor, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                counter++;
            }
            // cursor stays 0 only when no token was found, so this branch runs just for names with
            // emoji.
            if (cursor > 0) {
                //有表情，切换样式
                if (hasEPG) {
                    epg.animate().translationY(epgYSelected).start();
                    name.animate().translationY(nameYSelected).start();
                    try {
                        // Mirrors the flag into the current group's program at the same index; a
                        // failure here is logged and does not stop the row.
                        PlayerActivity.channelGroups.get(PlayerActivity.currentGroupIndex).programs.get(position).enabled = true;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Set whether or not an EPG line shows, so later binds and refreshes jump straight to
            // the emoji offsets.
            if (cursor > 0)
                channels.get(position).enabled = true;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return plain;
        }

    }

    /**
     * True only if the whole string matches Android's web URL pattern.
     */
    public static boolean isWebUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    /**
     * Offsets are measured on the freshly inflated views and stored adapter-wide, so the values
     * from the last created holder apply to every row.
     */
    public ChannelHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel_name, parent, false);
        ChannelHolder holder = new ChannelHolder(view);
        //记录动画初始位置
        nameYDefault = holder.name.getY() - context.getResources().getDimensionPixelSize(R.dimen.px15);
        epgYSelected = -(holder.epg.getY() - context.getResources().getDimensionPixelSize(R.dimen.px10));
        nameYSelected = holder.name.getY() - context.getResources().getDimensionPixelSize(R.dimen.px30);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((ChannelHolder) holder, i);
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the row, fills number and name, shows the EPG line if a program name is known,
     * toggles the flavor icon and attaches new listeners bound to this position and holder. This
     * runs on every bind, so each row's focus timer restarts then.
     */
    public void bindItem(ChannelHolder holder, int position) {
        //原始名字
        String channelName = channels.get(position).name + "";
        holder.number.setText(" " + channels.get(position).num + " ");
        //尝试显示EPG
        try {
            // A recycled row starts as inflated: no EPG line and no offsets.
            holder.epg.setVisibility(View.GONE);
            holder.name.setTranslationY(0);
            holder.epg.setTranslationY(0);
            // A null tag means no fetch has answered yet, and the "null" marker means the answer
            // had no data; only a real program name shows the EPG line.
            if (channels.get(position).tag == null) {
                holder.name.setText(buildEmojiSpans(channelName, holder.epg, holder.name, false, position));
            } else {
                if (channels.get(position).tag == "null") {
                    holder.name.setText(buildEmojiSpans(channelName, holder.epg, holder.name, false, position));
                } else {
                    holder.epg.setText(channels.get(position).tag);
                    // Places the name at the plain EPG position first; the enabled case below
                    // moves both lines on to the emoji offsets at once, because zero-duration
                    // animations jump.
                    holder.name.setY(nameYDefault);
                    if (channels.get(position).enabled) {
                        //如果存在表情，手动移动
                        holder.name.animate().setDuration(0).translationY(nameYSelected).start();
                        holder.epg.animate().setDuration(0).translationY(epgYSelected).start();
                    }
                    holder.epg.setVisibility(View.VISIBLE);
                    //解析频道名称中的emoji
                    holder.name.setText(buildEmojiSpans(channelName, holder.epg, holder.name, true, position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback keeps the name readable without the EPG line; hasEPG false means
            // neither line moves.
            holder.name.setText(buildEmojiSpans(channelName, holder.epg, holder.name, false, position));
        }
        // The icon shows when flavorStore holds an entry for this position under flavorKey; a
        // layout without iv_flavor makes findViewById return null, and the resulting exception is
        // ignored.
        if (PlayerActivity.flavorStore.hasEntry(PlayerActivity.flavorKey, position)) {
            try {
                holder.itemView.findViewById(R.id.iv_flavor).setVisibility(View.VISIBLE);
            } catch (Exception flavorException) {

            }
        } else {
            try {
                holder.itemView.findViewById(R.id.iv_flavor).setVisibility(View.INVISIBLE);
            } catch (Exception flavorException) {

            }
        }
        //绑定事件
        holder.itemView.setOnFocusChangeListener(new ChannelFocusListener(position, channelName, holder));
        holder.name.setOnClickListener(new ChannelClickListener(position));
        holder.name.setOnLongClickListener(new ChannelLongClickListener(position, holder));
        holder.itemView.setOnKeyListener(new ChannelKeyListener(position, holder));
        //判断是否有需要获得的焦点
        if (focusPosition == position) {
            if (position != 0) {
                holder.itemView.requestFocus();
                focusPosition = 0;
            }
        }

    }

    /**
     * Shows the EPG line for a row whose tag holds a program name. A null tag starts a fetch and
     * is checked right after, so the line appears on this call only if the tag was set by then;
     * otherwise a later refresh finds it. Without emoji the name moves to nameYDefault while the
     * EPG line keeps its offset.
     */
    public void refreshItemName(ChannelHolder holder, int position, String channelName) {
        //尝试显示EPG
        try {
            if (channels.get(position).tag == null) {
                fetchChannelName(channelName, position);
                if (channels.get(position).tag != null) {
                    if (channels.get(position).tag != "null") {
                        holder.epg.setText(channels.get(position).tag);
                        if (channels.get(position).enabled) {
                            //如果存在表情，手动移动
                            holder.name.animate().setDuration(0).translationY(nameYSelected).start();
                            holder.epg.animate().setDuration(0).translationY(epgYSelected).start();
                        } else {
                            holder.name.animate().setDuration(0).translationY(nameYDefault).start();
                        }
                        holder.epg.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (channels.get(position).tag != "null") {
                    holder.epg.setText(channels.get(position).tag);
                    if (channels.get(position).enabled) {
                        //如果存在表情，手动移动
                        holder.name.animate().setDuration(0).translationY(nameYSelected).start();
                        holder.epg.animate().setDuration(0).translationY(epgYSelected).start();
                    } else {
                        holder.name.animate().setDuration(0).translationY(nameYDefault).start();
                    }
                    holder.epg.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the current program for a channel and stores it as the row's tag, using the "null"
     * marker when the reply has no readable data object. onError leaves the tag null, so the next
     * refresh asks again.
     */
    public void fetchChannelName(String channelName, int position) {
        // The group is captured now, so a reply that arrives after a group switch still writes
        // into the group it was requested for.
        final int currentIndex = PlayerActivity.currentGroupIndex;
        //去除id中的emoji
        String id = channelName.replaceAll("\\[emoji:(.*?)\\]", "");
        final String url = PlayerActivity.epgUrl + "?simple=1&id=" + Uri.encode(id);
        try {
            // Malformed URLs, for example from a wrong EPG address, skip the request and leave the
            // tag null.
            if (isWebUrl(url))
                NetworkHelper.requestUrl(url, new ResponseCallback() {

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jo = null;
                        try {
                            // A parse failure or a missing "data" object leaves jo null, which
                            // keeps the "null" marker.
                            jo = JSONObject.parseObject(response).getJSONObject("data");
                        } catch (Exception parserException) {

                        }
                        String currentEPG = "null";
                        if (jo != null) {
                            currentEPG = jo.getString("name");
                        }
                        try {
                            // Both writes share one try, so if the group write throws, the
                            // adapter's tag stays unchanged as well.
                            PlayerActivity.channelGroups.get(currentIndex).programs.get(position).tag = currentEPG;
                            //最后更改数据状态
                            channels.get(position).tag = currentEPG;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow rows, not channels.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Replaces the list reference with a single hint row numbered 0; the list passed to the
     * constructor is left as it was and is no longer shown.
     */
    public void showPasswordHint() {
        channels = new ArrayList<ChannelItem>();
        ChannelItem hint = new ChannelItem();
        hint.name = "请输入密码";
        hint.num = 0;
        channels.add(hint);
        notifyDataSetChanged();
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so bindItem can focus the target; 0 means no target.
     */
    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns the channel number, not the row index.
     */
    public int getChannelId(int position) {
        return channels.get(position).num;
    }

    public class ChannelHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView number;
        private TextView epg;
        public TextView channelSelector;
        private ImageView flavorIcon;

        public ChannelHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_channel_name);
            number = (TextView) view.findViewById(R.id.ez_txt_num);
            epg = (TextView) view.findViewById(R.id.tv_channel_epg);
            channelSelector = (TextView) view.findViewById(R.id.tv_channel_selector);
            flavorIcon = (ImageView) view.findViewById(R.id.iv_flavor);
        }
    }

    /**
     * Styles a row when its focus changes, refreshes its EPG line if enough time has passed, then
     * passes the event to the listener.
     */
    private class ChannelFocusListener implements View.OnFocusChangeListener {
        int position;
        ChannelHolder holder;
        String channelName;
        /**
         * Starts at bind time, so the first focus change is timed from when the row was bound.
         */
        Long lastFocusTime = new Date().getTime();
        Long focusDuration = 0L;

        public ChannelFocusListener(int position, String channelName, ChannelHolder holder) {
            this.position = position;
            this.holder = holder;
            this.channelName = channelName;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ((TextView) holder.itemView.findViewById(R.id.tv_channel_name)).setTextColor(context.getResources().getColorStateList((R.color.epg)));
            if (hasFocus) {
                holder.number.setBackgroundResource(R.drawable.border_white);
                holder.number.setTextColor(context.getResources().getColorStateList((R.color.lightwhite)));
                // Selecting the row also selects its child views, which lets the marquee ellipsize
                // scroll.
                holder.itemView.setSelected(true);
                holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.itemView.animate().scaleX(1.05f).scaleY(1.05f).start();
                holder.epg.setTextColor(context.getResources().getColorStateList((R.color.lightwhite)));
                holder.epg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                holder.number.setBackgroundResource(R.drawable.border_epg);
                holder.number.setTextColor(context.getResources().getColorStateList((R.color.epg)));
                holder.itemView.setSelected(false);
                holder.name.setEllipsize(TextUtils.TruncateAt.END);
                holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
                holder.epg.setTextColor(context.getResources().getColorStateList((R.color.epg)));
                holder.epg.setEllipsize(TextUtils.TruncateAt.END);
            }
            Long focus = new Date().getTime();
            // Integer division of milliseconds by 60, so 20 means at least 1200 ms: a change 1000
            // ms after the last gives 16 and skips the refresh, while 1300 ms gives 21 and
            // refreshes. Gaining and losing focus both count.
            focusDuration = (focus - lastFocusTime) / 60;
            if (focusDuration >= 20) {
                refreshItemName(holder, position, channelName);
            }
            lastFocusTime = focus;
            if (listener != null) {
                listener.onChannelFocus(holder, v, hasFocus, position);
            }
        }
    }

    private class ChannelClickListener implements View.OnClickListener {
        int position;

        public ChannelClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onChannelClick(v, position);
            }

        }
    }

    private class ChannelLongClickListener implements View.OnLongClickListener {
        int position;
        ChannelHolder holder;

        public ChannelLongClickListener(int position, ChannelHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            // A listener exception or a null Boolean result, whose unboxing fails, ends in false,
            // leaving the long click unconsumed.
            try {
                if (listener != null) {
                    return listener.onChannelLongClick(holder, v, position);
                }
            } catch (Exception e) {

            }
            return false;
        }
    }

    private class ChannelKeyListener implements View.OnKeyListener {
        int position;
        ChannelHolder holder;

        public ChannelKeyListener(int position, ChannelHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Without a listener the key is left to default handling.
            return listener != null ? listener.onChannelKey(holder, v, position, event) : false;
        }
    }
}
