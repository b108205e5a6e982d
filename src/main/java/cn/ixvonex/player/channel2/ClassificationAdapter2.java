/*
 * Shows a list of MenuGroup titles as focusable rows, drawing the row at selectedIndex with a
 * light blue title and a visible selector and the others in white. Each bind attaches a focus
 * listener that enlarges and marquees the focused row, and a key listener; both pass the row's
 * holder and position to the ClassificationListener2 given to setListener. Beyond selectedIndex
 * the adapter keeps no focus or key state, so moving the highlight means changing selectedIndex
 * and having the rows bound again.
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
import cn.ixvonex.player.channel.MenuGroup;

import java.util.ArrayList;

public class ClassificationAdapter2 extends RecyclerView.Adapter {
    public static float textSize=25;
    private Context context;
    private ArrayList<MenuGroup> items;
    private int initialIndex = 0;
    /**
     * The row drawn as selected. It starts at the constructor's initialIndex, and afterwards only
     * resetSelection changes it.
     */
    private int selectedIndex = 0;
    /**
     * Null until setListener is called. While it is null, focus changes are still animated and key
     * events are left unhandled.
     */
    private ClassificationListener2 listener;

    public ClassificationAdapter2(Context context, ArrayList<MenuGroup> items, int initialIndex) {
        this.context = context;
        this.items = items;
        this.initialIndex = initialIndex;
        this.selectedIndex = initialIndex;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent so layout params apply, but not attached, because RecyclerView
        // attaches its rows itself.
        View classView = LayoutInflater.from(context).inflate(R.layout.item_setting_classification, viewGroup, false);
        return new ClassViewHolder(classView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((ClassViewHolder) holder, position);
    }

    /**
     * Rows are recycled, so the title colour and selector are first put back to the plain state
     * and then marked again only when position equals selectedIndex. Without the reset, a reused
     * holder would keep an old highlight. The listeners are rebuilt on every bind because they
     * capture the position.
     */
    public void bindHolder(ClassViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_setting_classification))
                .setTextColor(context.getResources().getColorStateList(R.color.c_white));
        holder.selectorView.setVisibility(View.INVISIBLE);
        holder.nameView.setText(items.get(position).title);
        holder.itemView.setOnFocusChangeListener(new ClassFocusListener(position, holder));
        holder.itemView.setOnKeyListener(new ClassKeyListener(position, holder));
        if (position == selectedIndex) {
            holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.lightblue));
            holder.selectorView.setVisibility(View.VISIBLE);
        }
        // Row 0 asks for focus each time it is bound, which puts focus on the first group when the
        // list appears.
        if (position == 0) {
            holder.itemView.requestFocus();
        }
    }

    public void setListener(ClassificationListener2 chl) {
        this.listener = chl;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class ClassViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView selectorView;

        public ClassViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_setting_classification);
            selectorView = (TextView) itemView.findViewById(R.id.tv_setting_classification_selector);
        }
    }

    private class ClassFocusListener implements View.OnFocusChangeListener {
        int position;
        ClassViewHolder holder;

        public ClassFocusListener(int position, ClassViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        /**
         * Marking the row selected also marks its child views, which lets the MARQUEE ellipsize
         * scroll a long title. On losing focus the title goes back to END truncation and normal
         * scale. The listener is told only after the visuals change.
         */
        @Override
        public void onFocusChange(View view, boolean focus) {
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

    private class ClassKeyListener implements View.OnKeyListener {
        ClassViewHolder holder;
        int position;

        public ClassKeyListener(int position, ClassViewHolder holder) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Returns the listener's answer, so the listener decides whether the key is consumed.
            // With no listener, the key goes on to the default handling.
            if (listener != null) {
                return listener.onItemKey(holder, view, position, keyEvent);
            }
            return false;
        }
    }

    /**
     * Only the field changes here. Rows already on screen keep their highlight until they are
     * bound again.
     */
    public void resetSelection() {
        selectedIndex = 0;
    }
}
