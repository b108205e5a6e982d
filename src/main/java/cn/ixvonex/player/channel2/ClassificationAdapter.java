/*
 * Fills the list of channel groups: each row shows a group name, a selector mark and, while
 * focused, a count of the group's programs. The selected group, set at construction or through
 * setSelectedIndex, gets a blue name and the selector, whichever row has focus. Focus styling
 * moves the name and count using offsets measured in createHolder. Focus, click, long-click and
 * key events go to one ClassificationListener along with the row position.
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
import cn.ixvonex.player.channel.Channel;

import java.util.ArrayList;

public class ClassificationAdapter extends RecyclerView.Adapter {
    private ArrayList<Channel> classifications;
    private Context context;
    private ClassificationListener listener;
    private int initialIndex = 0;
    private int selectedIndex = 0;
    /**
     * Offsets measured in createHolder and overwritten by each new holder; countYDefault is also
     * where the name returns when a row loses focus.
     */
    private float nameYDefault = 0;

    private float countYSelected = 0;
    private float countYDefault = 0;

    public ClassificationAdapter(Context context, ArrayList<Channel> classifications, int initialIndex) {
        super();
        this.context = context;
        //绑定频道分类
        this.classifications = classifications;
        //初始化候选频道组编号
        this.initialIndex = initialIndex;
        //初始化被选中编号
        this.selectedIndex = initialIndex;
    }

    @Override
    public int getItemCount() {
        return classifications == null ? 0 : classifications.size();
    }

    public ClassificationHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_classification, parent, false);
        ClassificationHolder holder = new ClassificationHolder(view);
        //记录初始y坐标
        nameYDefault = holder.name.getY() - context.getResources().getDimensionPixelSize(R.dimen.px16);
        countYSelected = holder.count.getY() - context.getResources().getDimensionPixelSize(R.dimen.px21);
        countYDefault = holder.count.getY();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        //绑定数据
        bindItem((ClassificationHolder) holder, i);
    }

    public void setListener(ClassificationListener listener) {
        this.listener = listener;
    }

    public void bindItem(ClassificationHolder holder, int position) {
        // Keeps this holder out of the recycled pool, so rows that leave the screen are created
        // anew rather than reused.
        holder.setIsRecyclable(false);
        ((TextView) holder.itemView.findViewById(R.id.tv_classification)).setTextColor(context.getResources().getColorStateList((R.color.epg)));
        holder.selector.setVisibility(View.INVISIBLE);
        holder.name.setText(classifications.get(position).name);
        //添加事件监听
        holder.itemView.setOnFocusChangeListener(new ClassificationFocusListener(position, holder));
        holder.itemView.setOnClickListener(new ClassificationClickListener(position));
        holder.itemView.setOnLongClickListener(new ClassificationLongClickListener(position));
        holder.itemView.setOnKeyListener(new ClassificationKeyListener(position, holder));
        if (position == selectedIndex) {
            //点亮被选中状态，和焦点状态区分开来
            holder.name.setTextColor(context.getResources().getColorStateList((R.color.lightblue)));
            holder.selector.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Moves the selection mark by rebinding all rows; focus does not move.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public class ClassificationHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView count;
        public TextView selector;

        public ClassificationHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_classification);
            count = (TextView) view.findViewById(R.id.tv_classification_num);
            selector = (TextView) view.findViewById(R.id.tv_classification_selector);
        }
    }

    private class ClassificationFocusListener implements View.OnFocusChangeListener {
        int position;
        ClassificationHolder holder;

        public ClassificationFocusListener(int position, ClassificationHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                holder.itemView.setSelected(true);
                holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                //显示频道数量
                if (position != 0) {
                    holder.name.animate().setDuration(0).translationY(nameYDefault).start();
                    holder.count.animate().setDuration(0).translationY(countYSelected).start();
                    // The count is read at focus time, so it reflects the size of the group's
                    // programs list at that moment.
                    holder.count.setText("频道数:" + classifications.get(position).programs.size());
                    holder.count.setVisibility(View.VISIBLE);
                }
                holder.itemView.animate().scaleX(1.05f).scaleY(1.05f).start();
            } else {
                holder.itemView.setSelected(false);
                holder.name.setEllipsize(TextUtils.TruncateAt.END);
                holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
                //恢复位置
                holder.name.animate().setDuration(0).translationY(countYDefault).start();
                holder.count.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onClassificationFocus(v, hasFocus, position);
            }
        }
    }

    private class ClassificationClickListener implements View.OnClickListener {
        int position;

        public ClassificationClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClassificationClick(v, position);
            }
        }
    }

    private class ClassificationLongClickListener implements View.OnLongClickListener {
        int position;

        public ClassificationLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onClassificationLongClick(v, position);
            }
            // Always returns false, so the long click is never consumed here, whatever the
            // listener does.
            return false;
        }
    }

    private class ClassificationKeyListener implements View.OnKeyListener {
        int position;
        ClassificationHolder holder;

        public ClassificationKeyListener(int position, ClassificationHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return listener != null ? listener.onClassificationKey(v, position, event, holder) : false;
        }
    }

}
