package com.talrolor.xxtt.channelselect.demochannel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.channelselect.helper.OnDragVHListener;
import com.talrolor.xxtt.channelselect.helper.OnItemMoveListener;

import java.util.Collections;
import java.util.List;

/**
 * The channel grid of ChannelActivity: "我的频道" (the subscribed list, header then channels) above
 * "推荐频道" (the other list). It edits the two lists it is given in place.
 * <ul>
 * <li>Normal mode: a tap on one of my channels reports its index (OnMyChannelItemClickListener).
 * </li>
 * <li>编辑 switches edit mode on and off. In edit mode a tap on one of my channels moves it to the
 * front of the other list (DEL), and a long press starts dragging it (REORDER when dropped
 * elsewhere).</li>
 * <li>A tap on another channel, in either mode, moves it to the end of my list (ADD); the
 * "更多频道" entry (id -33) instead reports -1 (channel management).</li>
 * </ul>
 * The first of my channels (推荐) is fixed: it is never removed nor moved, and nothing moves
 * before it.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {

    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    public static final int TYPE_OTHER = 3;

    /** Adapter positions taken by the my-header before my channels. */
    private static final int COUNT_PRE_MY_HEADER = 1;
    /** Positions before the other channels: both headers. */
    private static final int COUNT_PRE_OTHER_HEADER = COUNT_PRE_MY_HEADER + 1;

    /** Id of the "更多频道" entry that ChannelActivity puts last in the other list. */
    public static final int MORE_CHANNELS_ID = -33;

    public enum ChannelContentChange {
        ADD, DEL, REORDER
    }

    public interface OnMyChannelItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnChannelContentChangeListener {
        void onContentChange(ChannelContentChange change, XXTT_ChannelModel.ChannelsBean bean);
    }

    private final LayoutInflater inflater;
    private final ItemTouchHelper itemTouchHelper;
    private final List<XXTT_ChannelModel.ChannelsBean> myChannelItems;
    private final List<XXTT_ChannelModel.ChannelsBean> otherChannelItems;
    private OnMyChannelItemClickListener channelItemClickListener;
    private OnChannelContentChangeListener contentChangeListener;
    private boolean isEditMode;
    private int currentMyChannelSelectMyPosition = -1;

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<XXTT_ChannelModel.ChannelsBean> myChannelItems,
                          List<XXTT_ChannelModel.ChannelsBean> otherChannelItems) {
        this.inflater = LayoutInflater.from(context);
        this.itemTouchHelper = helper;
        this.myChannelItems = myChannelItems;
        this.otherChannelItems = otherChannelItems;
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        this.channelItemClickListener = listener;
    }

    public void setOnMyChannelItemClickListener(OnChannelContentChangeListener listener) {
        this.contentChangeListener = listener;
    }

    /**
     * The index (in my list) of the channel shown now; it is drawn highlighted.
     */
    public void setCurrentMyChannelSelectMyPosition(int position) {
        this.currentMyChannelSelectMyPosition = position;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position == myChannelItems.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_OTHER_CHANNEL_HEADER;
        } else if (position > 0 && position < myChannelItems.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_MY;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public int getItemCount() {
        return myChannelItems.size() + otherChannelItems.size() + COUNT_PRE_OTHER_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                return new MyChannelHeaderViewHolder(inflater.inflate(R.layout.xxtt_channel_my_header, parent, false));
            case TYPE_MY:
                return new MyViewHolder(inflater.inflate(R.layout.xxtt_channel_my_item, parent, false));
            case TYPE_OTHER_CHANNEL_HEADER:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.xxtt_channel_other_header, parent, false)) {
                };
            default:
                return new OtherViewHolder(inflater.inflate(R.layout.xxtt_channel_other_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyChannelHeaderViewHolder) {
            ((MyChannelHeaderViewHolder) holder).tvBtnEdit.setText(isEditMode ? "完成" : "编辑");
        } else if (holder instanceof MyViewHolder) {
            MyViewHolder h = (MyViewHolder) holder;
            int index = position - COUNT_PRE_MY_HEADER;
            h.textView.setText(myChannelItems.get(index).getName());
            h.textView.setSelected(index == currentMyChannelSelectMyPosition);
            h.imgEdit.setVisibility(isEditMode && index > 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (holder instanceof OtherViewHolder) {
            int index = position - myChannelItems.size() - COUNT_PRE_OTHER_HEADER;
            ((OtherViewHolder) holder).textView.setText(otherChannelItems.get(index).getName());
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        int from = fromPosition - COUNT_PRE_MY_HEADER;
        int to = toPosition - COUNT_PRE_MY_HEADER;
        if (from <= 0 || to <= 0 || from >= myChannelItems.size() || to >= myChannelItems.size()) {
            return;
        }
        XXTT_ChannelModel.ChannelsBean item = myChannelItems.get(from);
        myChannelItems.remove(from);
        myChannelItems.add(to, item);
        if (currentMyChannelSelectMyPosition == from) {
            currentMyChannelSelectMyPosition = to;
        } else if (from < currentMyChannelSelectMyPosition && to >= currentMyChannelSelectMyPosition) {
            currentMyChannelSelectMyPosition--;
        } else if (from > currentMyChannelSelectMyPosition && to <= currentMyChannelSelectMyPosition) {
            currentMyChannelSelectMyPosition++;
        }
        notifyItemMoved(fromPosition, toPosition);
        if (contentChangeListener != null) {
            contentChangeListener.onContentChange(ChannelContentChange.REORDER, item);
        }
    }

    /**
     * Moves my channel at index (not the first) to the front of the other list.
     */
    public void moveMyToOther(int index) {
        if (index <= 0 || index >= myChannelItems.size()) {
            return;
        }
        XXTT_ChannelModel.ChannelsBean item = myChannelItems.remove(index);
        otherChannelItems.add(0, item);
        if (currentMyChannelSelectMyPosition == index) {
            currentMyChannelSelectMyPosition = 0;
        } else if (currentMyChannelSelectMyPosition > index) {
            currentMyChannelSelectMyPosition--;
        }
        notifyDataSetChanged();
        if (contentChangeListener != null) {
            contentChangeListener.onContentChange(ChannelContentChange.DEL, item);
        }
    }

    /**
     * Moves the other channel at index to the end of my list.
     */
    public void moveOtherToMy(int index) {
        if (index < 0 || index >= otherChannelItems.size()) {
            return;
        }
        XXTT_ChannelModel.ChannelsBean item = otherChannelItems.remove(index);
        myChannelItems.add(item);
        notifyDataSetChanged();
        if (contentChangeListener != null) {
            contentChangeListener.onContentChange(ChannelContentChange.ADD, item);
        }
    }

    class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvBtnEdit;

        MyChannelHeaderViewHolder(View itemView) {
            super(itemView);
            tvBtnEdit = (TextView) itemView.findViewById(R.id.tv_btn_edit);
            tvBtnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEditMode = !isEditMode;
                    notifyDataSetChanged();
                }
            });
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        final TextView textView;
        final ImageView imgEdit;

        MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            imgEdit = (ImageView) itemView.findViewById(R.id.img_edit);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition() - COUNT_PRE_MY_HEADER;
                    if (isEditMode) {
                        moveMyToOther(index);
                    } else if (channelItemClickListener != null) {
                        channelItemClickListener.onItemClick(v, index);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isEditMode) {
                        isEditMode = true;
                        notifyDataSetChanged();
                    }
                    if (getAdapterPosition() - COUNT_PRE_MY_HEADER > 0) {
                        itemTouchHelper.startDrag(MyViewHolder.this);
                    }
                    return true;
                }
            });
        }

        @Override
        public void onItemSelected() {
            textView.setPressed(true);
        }

        @Override
        public void onItemFinish() {
            textView.setPressed(false);
        }
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        OtherViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition() - myChannelItems.size() - COUNT_PRE_OTHER_HEADER;
                    if (index >= 0 && index < otherChannelItems.size() && otherChannelItems.get(index).getId() == MORE_CHANNELS_ID) {
                        if (channelItemClickListener != null) {
                            channelItemClickListener.onItemClick(v, -1);
                        }
                    } else {
                        moveOtherToMy(index);
                    }
                }
            });
        }
    }
}
