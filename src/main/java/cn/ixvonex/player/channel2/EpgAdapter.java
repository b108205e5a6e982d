/*
 * Lists EPG programmes from the "data" array of a fastjson object, where each entry gives a "name"
 * and an HH:mm "starttime". The row whose position equals selectedIndex is highlighted with a
 * playing Lottie animation. When markPast is set, a back view is shown on programmes that start
 * earlier than the clock time taken when holders are created. Clicks, key presses on the name and
 * focus changes are forwarded with the position to the ChannelEventListener given to setListener.
 */
package cn.ixvonex.player.channel2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixvonex.player.R;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: EPG适配器
 */

public class EpgAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Expected to hold a "data" array of programme objects. A null object gives an empty list.
     */
    private JSONObject json;
    /**
     * When false, bindHolder never touches backView, so it keeps whatever visibility the layout or
     * an earlier bind gave it.
     */
    private boolean markPast;
    private int selectedIndex;
    private ChannelEventListener listener;
    /**
     * Formats and parses only hours and minutes, so every parsed time falls on the same base day
     * and can be compared with nowTime directly.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * The current clock time as milliseconds on that base day. It is refreshed only in
     * onCreateViewHolder.
     */
    private long nowTime;

    public EpgAdapter(Context context, JSONObject json, int selectedIndex, boolean markPast) {
        this.context = context;
        this.json = json;
        this.markPast = markPast;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        // Any failure, such as a missing "data" key, is swallowed and counted as an empty list.
        int size = 0;
        try {
            if (json != null) {
                size = json.getJSONArray("data").size();
            }
        } catch (Exception e) {
        }
        return size;
    }

    @Override
    public EpgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching; RecyclerView adds the row to the parent itself.
        View epgView = LayoutInflater.from(context).inflate(R.layout.item_epg, viewGroup, false);
        //获取当前时间的毫秒数
        try {
            // Formatting now as HH:mm and parsing it back drops the date. For example, at 14:30
            // this gives the same value as parsing "14:30", so a "09:00" start compares as
            // earlier. Rows bound later through recycled holders keep using this value until a new
            // holder is created.
            nowTime = timeFormat.parse(timeFormat.format(new Date())).getTime();
        } catch (Exception e) {
            // If the round trip fails, the past check compares start times against 0.
            nowTime = 0;
        }
        return new EpgViewHolder(epgView);
    }


    public void setListener(ChannelEventListener chl) {
        this.listener = chl;
    }

    public void bindHolder(final EpgViewHolder holder, final int position) {
        // The whole bind is guarded. A missing array, a bad position or a missing key stops the
        // bind and leaves the row with its previous contents.
        try {
            JSONArray data = json.getJSONArray("data");
            JSONObject epgItem = data.getJSONObject(position);
            String time = epgItem.getString("starttime");
            // A start time that does not parse only skips the past marker; the rest of the row is
            // still bound.
            try {
                if (markPast) {
                    //将时间转化为毫秒数
                    long startTime = timeFormat.parse(time).getTime();

                    if (startTime < nowTime) {
                        holder.backView.setVisibility(View.VISIBLE);
                    } else {
                        holder.backView.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //处理当前节目高亮显示逻辑
            if (position == selectedIndex) {
                holder.animView.playAnimation();
                holder.animView.setVisibility(View.VISIBLE);
                ((TextView) holder.itemView.findViewById(R.id.tv_epg_name))
                        .setTextColor(context.getResources().getColorStateList(R.color.lightwhite));
                ((TextView) holder.itemView.findViewById(R.id.tv_epg_time))
                        .setTextColor(context.getResources().getColorStateList(R.color.lightwhite));
            } else {
                // Both branches set the animation, the visibility and both colours, so a recycled
                // holder never carries the previous row's highlight.
                holder.animView.cancelAnimation();
                holder.animView.setVisibility(View.GONE);
                ((TextView) holder.itemView.findViewById(R.id.tv_epg_name))
                        .setTextColor(context.getResources().getColorStateList(R.color.epg));
                ((TextView) holder.itemView.findViewById(R.id.tv_epg_time))
                        .setTextColor(context.getResources().getColorStateList(R.color.epg));
            }
            holder.nameView.setText(epgItem.getString("name"));
            holder.timeView.setText(time);
            // Keys are listened for on the name view, while clicks and focus are listened for on
            // the whole row.
            holder.nameView.setOnKeyListener(new EpgKeyListener(position));
            // The click passes the whole data array along with the position, so the listener can
            // read the chosen programme.
            holder.itemView.setOnClickListener(new EpgClickListener(position, data));
            holder.itemView.setOnFocusChangeListener(new EpgFocusListener(position, holder));
        } catch (Exception e) {
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id changes whenever a row moves.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EpgViewHolder) holder, position);

    }

    class EpgViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private LottieAnimationView animView;
        private TextView backView;

        public EpgViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_epg_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_epg_time);
            animView = (LottieAnimationView) itemView.findViewById(R.id.lottieAnimationView);
            backView = (TextView) itemView.findViewById(R.id.ez_backview);
        }

    }

    /**
     * Only stores the index. Rows show the new highlight once they are bound again.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private class EpgClickListener implements View.OnClickListener {
        int position;
        JSONArray data;

        public EpgClickListener(int position, JSONArray data) {
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onChannelItemClick(view, position, data);
            }
        }
    }

    private class EpgKeyListener implements View.OnKeyListener {
        int position;

        public EpgKeyListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (listener != null) {
                // With no listener, the key is not consumed.
                return listener.onChannelItemKey(view, position, keyEvent);
            }
            return false;
        }
    }

    private class EpgFocusListener implements View.OnFocusChangeListener {
        int position;
        EpgViewHolder holder;

        public EpgFocusListener(int position, EpgViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View view, boolean focus) {
            // Focus brightens both texts, starts the marquee on the name and enlarges the row.
            // Losing focus sets the epg colour even on the row at selectedIndex, which gets its
            // light colour back only when it is bound again.
            if (focus) {
                holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.lightwhite));
                holder.timeView.setTextColor(context.getResources().getColorStateList(R.color.lightwhite));
                holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.itemView.animate().scaleX(1.05f).scaleY(1.05f).start();

            } else {
                holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.epg));
                holder.timeView.setTextColor(context.getResources().getColorStateList(R.color.epg));
                holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
                holder.itemView.animate().scaleX(1).scaleY(1).start();

            }
            if (listener != null) {
                listener.onChannelItemFocus(view, focus, position);
            }
        }
    }
}
