/*
 * Shows the entries of one settings menu group as rows. Which entry is highlighted comes from
 * static state in PlayerActivity, chosen by PlayerActivity.menuGroupIndex. Each bind first resets
 * the row, then compares the position with the open group's value (a stored index, the playback
 * speed, a duration, a set of flags or the last selection) and marks a match through markSelected.
 * markSelected also writes the checked flag and selectedItemView back into PlayerActivity. Group 8
 * instead styles rows from hide flags read through MySettings. Focus changes and clicks go to the
 * InfoListener from setListener, and key events are never consumed.
 */
package cn.ixvonex.player.channel2;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixvonex.player.PlayerActivity;
import cn.ixvonex.player.R;
import cn.ixvonex.player.channel.MenuItem;

import com.setting.MySettings;

import java.util.ArrayList;

public class SettingInfoAdapter extends RecyclerView.Adapter {
    public static float textSize = 25;
    /**
     * Read only by applyToggle, to look up the hide flags of group 8.
     */
    private MySettings settings;
    private Context context;
    /**
     * Row texts come from this list, while markSelected and group 9 look up the same position in
     * PlayerActivity.menuGroups for the open group. The two therefore have to line up index for
     * index.
     */
    private ArrayList<MenuItem> items;
    private int initialIndex = 0;
    private int selectedIndex = 0;
    /**
     * Null until setListener is called. While it is null, focus is still animated and clicks do
     * nothing.
     */
    private InfoListener listener;

    public SettingInfoAdapter(Context context, ArrayList<MenuItem> items, int initialIndex) {
        this.context = context;
        this.items = items;
        this.initialIndex = initialIndex;
        selectedIndex = initialIndex;
        // Created once per adapter, so every bind of group 8 reuses the same settings reader.
        settings = new MySettings(context);
    }

    /**
     * Besides colouring the row, this sets the checked flag on the matching item in the global
     * menuGroups and stores the row's view in PlayerActivity.selectedItemView. Binding therefore
     * changes shared state. position must be a valid index in the open group.
     */
    private void markSelected(InfoViewHolder holder, int position) {
        holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.lightbluedeep));
        PlayerActivity.menuGroups.get(PlayerActivity.menuGroupIndex).items.get(position).checked = true;
        // Holds the view of the most recently marked row. A later match in any group replaces it,
        // so it reflects bind order, not which match came first.
        PlayerActivity.selectedItemView = holder.itemView;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching; RecyclerView adds the row to the parent itself.
        View classView = LayoutInflater.from(context).inflate(R.layout.item_setting_info, viewGroup, false);
        return new InfoViewHolder(classView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((InfoViewHolder) holder, position);
    }

    /**
     * Holders are reused, so the text colour and selector are put back to the plain state before
     * any marking; without this, a recycled row would keep the previous row's highlight colour.
     * selectorView is hidden here and nothing in this adapter shows it again. The text is set
     * before the switch because group 8 builds its settings key from it.
     */
    public void bindHolder(InfoViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_setting_info))
                .setTextColor(context.getResources().getColorStateList(R.color.c_white));
        holder.selectorView.setVisibility(View.INVISIBLE);
        holder.nameView.setText(items.get(position).text);
        // The listeners capture position and holder, so they are rebuilt on each bind to match the
        // row's current position.
        holder.itemView.setOnFocusChangeListener(new InfoFocusListener(position, holder));
        holder.itemView.setOnClickListener(new InfoClickListener(position, holder));
        holder.itemView.setOnKeyListener(new InfoKeyListener(position, holder));
        // Highlight the entry that matches the current value of the open menu group
        switch (PlayerActivity.menuGroupIndex) {
            // No case exists for group 7 or for indexes outside 0 to 9, so those groups show no
            // marked row. Groups 0 to 3 each compare the position with their own stored index. For
            // example, with menuSelection2 at 1, only row 1 of group 2 is marked.
            case 0:
                                    if (position == PlayerActivity.menuSelection0) {
                                                                    markSelected(holder, position);
                                    }
                                    break;
            case 1:
                                    if (position == PlayerActivity.menuSelection1) {
                                                                    markSelected(holder, position);
                                    }
                                    break;
            case 2:
                                    if (position == PlayerActivity.menuSelection2)
                                                                    markSelected(holder, position);
                                    break;
            case 3:
                                    if (position == PlayerActivity.menuSelection3)
                                                                    markSelected(holder, position);
                                    break;
            case 4:
                                    // Speed group: rows 0 to 5 stand for 0.5, 0.75, 1, 1.25, 1.5
                                    // and 2.0. A row is marked only when playbackSpeed equals its
                                    // value exactly, so a speed not in this list marks no row, and
                                    // rows past 5 are never marked.
                                    switch(position) {
                                                                    case 0:

                                                                                                    if (PlayerActivity.playbackSpeed == 0.5)
                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 1:

                                                                                                    if (PlayerActivity.playbackSpeed == 0.75)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 2:

                                                                                                    if (PlayerActivity.playbackSpeed == 1) {
                                                                                                                                                    markSelected(holder, position);
                                                                                                    }

                                                                                                    break;
                                                                    case 3:

                                                                                                    if (PlayerActivity.playbackSpeed == 1.25)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 4:

                                                                                                    if (PlayerActivity.playbackSpeed == 1.5)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 5:

                                                                                                    if (PlayerActivity.playbackSpeed == 2.0)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                    }
                                    break;
            // Duration group: rows step by 5000 starting at 5000 for row 0. For example, a
            // durationMillis of 10000 gives 10000 / 5000 − 1 = 1, which marks row 1. A value that
            // maps outside the list marks nothing.
            case 5:
                                    //设置已选项
                                    if (position == (PlayerActivity.durationMillis / 5000) - 1) {
                                                                    markSelected(holder, position);
                                    }
                                    break;
            case 6:
                                    // Flag group: each of rows 0 to 5, 10 and 11 is marked when
                                    // its own optionChecked flag is true, so several rows can be
                                    // marked at once. Rows 6 to 9 and any other position are never
                                    // marked.
                                    switch(position) {
                                                                    case 0:
                                                                                                    if (PlayerActivity.optionChecked0) {
                                                                                                                                                    markSelected(holder, position);
                                                                                                    }
                                                                                                    break;
                                                                    case 1:
                                                                                                    if (PlayerActivity.optionChecked1)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 2:
                                                                                                    if (PlayerActivity.optionChecked2)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 3:
                                                                                                    if (PlayerActivity.optionChecked3)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 4:
                                                                                                    if (PlayerActivity.optionChecked4)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 5:
                                                                                                    if (PlayerActivity.optionChecked5)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 10:
                                                                                                    if (PlayerActivity.optionChecked10)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                                                    case 11:
                                                                                                    if (PlayerActivity.optionChecked11)

                                                                                                                                                    markSelected(holder, position);
                                                                                                    break;
                                    }
                                    break;
            case 8:
                                    // Group 8 marks nothing through markSelected; its rows are
                                    // styled from the saved hide flags instead.
                                    applyToggle(holder, position);
                                    break;
            case 9:
                                    // Group 9 marks every row whose text, read from
                                    // PlayerActivity.menuGroups rather than items, contains
                                    // lastSelection as found by indexOf. More than one row can
                                    // therefore be marked.
                                    if (PlayerActivity.menuGroups.get(PlayerActivity.menuGroupIndex).items.get(position).text.indexOf(PlayerActivity.lastSelection) >= 0) {
                                                                    markSelected(holder, position);
                                    }
                                    break;
        }
    }

    /**
     * Looks up a boolean named "Hide" followed by the row's displayed text; for example, a row
     * showing News reads HideNews. True draws the row pink and struck through; false draws it
     * white and clears the strike. Because the key is built from the text, flags follow the
     * entry's name, not its position, and this must run after the text is set.
     */
    private void applyToggle(InfoViewHolder holder, int position) {
        settings.getBoolean("Toggle" + position);
        if (settings.getBoolean("Hide" + holder.nameView.getText())) {
            holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.c_pink));
            // Sets just the strike-through bit; the else branch clears just that one bit.
            holder.nameView.setPaintFlags(holder.nameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.c_white));
            holder.nameView.setPaintFlags(holder.nameView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }

    public void setListener(InfoListener chl) {
        // Replaces any earlier listener. Passing null stops the focus and click callbacks.
        this.listener = chl;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id changes whenever a row moves.
        return position;
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView selectorView;

        /**
         * Both views are looked up once per holder so that binding does not search the row again.
         */
        public InfoViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_setting_info);
            selectorView = (TextView) itemView.findViewById(R.id.tv_setting_classification_selector);
        }
    }

    private class InfoFocusListener implements View.OnFocusChangeListener {
        int position;
        InfoViewHolder holder;

        public InfoFocusListener(int position, InfoViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View view, boolean focus) {
            // Marking the row selected lets the name marquee while it is focused. On losing focus
            // the name returns to END truncation and the row to normal size. The listener is told
            // only after the visuals change.
            if (focus) {
                holder.itemView.setSelected(true);
                holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                if (position != 0) {
                }
                holder.itemView.animate().scaleX(1.05f).scaleY(1.05f).start();
            } else {
                holder.itemView.setSelected(false);
                holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
                holder.itemView.animate().scaleX(1).scaleY(1).start();
            }
            if (listener != null) {
                listener.onItemFocusChange(holder, view, focus, position);
            }
        }
    }

    private class InfoKeyListener implements View.OnKeyListener {
        InfoViewHolder holder;
        int position;

        public InfoKeyListener(int position, InfoViewHolder holder) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {

            // Always returns false, so keys are never consumed here and go on to the view's
            // default handling, such as the click that InfoClickListener forwards.
            return false;
        }
    }

    private class InfoClickListener implements View.OnClickListener {
        InfoViewHolder holder;
        int position;

        public InfoClickListener(int position, InfoViewHolder holder) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Clicks do nothing until a listener is set, and the holder and position passed are
            // the ones from the last bind.
            if (listener != null) {
                listener.onItemClick(holder, view, position);
            }
        }
    }
}
