/*
 * Shows the chat messages of a playback room as a list, with avatar, sender name, client-type
 * icon, a text, emoticon or image body, and an HH:mm time. setRoom creates messageList and
 * subscribes to the room chat's change notifications. Each notification copies the chat's non-null
 * messages into messageList and redraws the adapter on the main thread. While the list scrolls,
 * redraws are deferred through pendingNotification and done once scrolling stops. The subscription
 * ends on onDestroy or when setRoom is called again.
 */
package com.dralania.student.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavan.player.playback.PBRoom;
import com.baijiahulian.common.image.CommonImageView;
import com.baijiahulian.common.image.ImageOptions;
import com.baijiahulian.imagebrowser.BJPicturesBrowserActivity;
import com.baijiahulian.hermes.kit.utils.Utils;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.liveplayer.utils.LPBackPressureBufferedSubscriber;
import com.baijiahulian.liveplayer.utils.LPRxUtils;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.LPDefEmoticonsOld;
import com.dralania.student.util.LinearLayoutWrapManager;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LivePlayBackMessageFragment extends BaseFragment {

    private View view;
    private PBRoom mRoom;
    /**
     * Null until setRoom runs, and the adapter reads its size, so setRoom must come before the
     * list is laid out; its contents change only inside getMessageList.
     */
    private List<IMessageModel> messageList;

    private RecyclerView recyclerView;
    /**
     * Set by the scroll listener when a change notification arrives during a scroll, and cleared
     * once the deferred reload has run.
     */
    private boolean pendingNotification = false;
    private boolean scrolling = false;

    private ImageLoader loader;
    private DisplayImageOptions options;

    private Subscription subscriptionOfMessageChange;

    public void setRoom(PBRoom room) {
        this.mRoom = room;
        mRoom.getChatVM();
        // A fresh empty list drops the previous room's messages; the redraw below shows an empty
        // list until the first notification refills it.
        messageList = new ArrayList<>();
        // Cancels any earlier room's subscription so only one room drives the list.
        LPRxUtils.unSubscribe(subscriptionOfMessageChange);
        // recyclerView is still null if this runs before onCreateView.
        if(recyclerView!=null){
            messageAdapter.notifyDataSetChanged();
        }
        // Up to 1000 notifications are buffered when the consumer falls behind; observeOn delivers
        // them on the main thread, where the adapter may be touched.
        subscriptionOfMessageChange = mRoom.getChatVM().getObservableOfNotifyDataChange()
                .onBackpressureBuffer(1000L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LPBackPressureBufferedSubscriber<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // During a scroll only the flag is set, so several notifications in one
                        // scroll lead to a single reload when the list goes idle.
                        if (scrolling) {
                            pendingNotification = true;
                        } else {
                            getMessageList();
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Rebuilds the same list object in place by walking chat indexes 0 to getMessageCount()-1.
     * Null entries are skipped, so with 5 chat messages of which one is null, the adapter shows 4
     * rows.
     */
    public List<IMessageModel> getMessageList(){
        messageList.clear();
        for(int i=0;i<mRoom.getChatVM().getMessageCount();i++){
            if(mRoom.getChatVM().getMessage(i)!=null){
                messageList.add(mRoom.getChatVM().getMessage(i));
            }
        }
        return messageList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_play_back_message, container, false);

        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
                .showImageOnFail(R.drawable.ic_my_defaultavatar_n)
                .build();

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_live_play_back_message_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutWrapManager(getContext()));
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any non-idle state, such as dragging or settling, counts as scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pendingNotification && messageAdapter != null) {
                        getMessageList();
                        messageAdapter.notifyDataSetChanged();
                        pendingNotification = false;
                    }
                    scrolling = false;
                } else {
                    scrolling = true;
                }
            }
        });

        return view;
    }

    /**
     * Created as a field initializer, so it already exists when setRoom or onCreateView uses it.
     */
    private RecyclerView.Adapter messageAdapter = new RecyclerView.Adapter<ViewHolder>() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_play_back_message, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Skips a bind whose position is past the current list, which can happen if the list
            // shrank before the view caught up.
            if (position >= messageList.size()) {
                return;
            }
            IMessageModel messageModel = messageList.get(position);

            // The avatar URL goes through ImageUtil.handleImageUrl with 120 by 120, and the
            // default avatar shows while it loads or if it fails.
            loader.displayImage(ImageUtil.handleImageUrl(messageModel.getFrom().getAvatar(), 120, 120), holder.avaterImg, options);
            holder.name.setText(messageModel.getFrom().getName());

            // A null end type and any unlisted type both show the same ic_ie icon.
            if(messageModel.getFrom().getEndType()!=null){
                switch (messageModel.getFrom().getEndType()){
                    case PC_Client:
                        holder.sourceImg.setImageResource(R.drawable.ic_computer);
                        break;
                    case Android:
                        holder.sourceImg.setImageResource(R.drawable.ic_anzhuo);
                        break;
                    case iOS:
                        holder.sourceImg.setImageResource(R.drawable.ic_apple);
                        break;
                    default:
                        holder.sourceImg.setImageResource(R.drawable.ic_ie);
                        break;
                }
            }else {
                    holder.sourceImg.setImageResource(R.drawable.ic_ie);
            }




            // 初始化
            holder.messageInfo.setVisibility(View.GONE);
            // Every body view is hidden first because holders are recycled; each message type then
            // shows only its own view.
            holder.gifImg.setVisibility(View.GONE);
            holder.imgContainer.setVisibility(View.GONE);
            if (messageModel.getMessageType() == LPConstants.MessageType.Text) {
                // A text message whose whole content is a key in the emoticon map is shown as an
                // image. The map value is resolved as a drawable name through getIdentifier.
                if (LPDefEmoticonsOld.sXhsEmoticonHashMap.containsKey(messageModel.getContent())) {
                    holder.gifImg.setVisibility(View.VISIBLE);
                    holder.gifImg.setImageResource(getContext().getResources().getIdentifier(LPDefEmoticonsOld.sXhsEmoticonHashMap.get(messageModel.getContent()), "drawable", getContext().getPackageName()));
                } else {
                    holder.messageInfo.setVisibility(View.VISIBLE);
                    holder.messageInfo.setText(messageModel.getContent());
                }
            } else if (messageModel.getMessageType() == LPConstants.MessageType.Emoji) {
                // An Emoji message whose content is not in the map shows no body at all.
                if (LPDefEmoticonsOld.sXhsEmoticonHashMap.containsKey(messageModel.getContent())) {
                    holder.gifImg.setVisibility(View.VISIBLE);
                    holder.gifImg.setImageResource(getContext().getResources().getIdentifier(LPDefEmoticonsOld.sXhsEmoticonHashMap.get(messageModel.getContent()), "drawable", getContext().getPackageName()));
                }
            } else if (messageModel.getMessageType() == LPConstants.MessageType.Image) {
                holder.imgContainer.setVisibility(View.VISIBLE);
                setImgWAndH(holder.imgContainer, holder.chatImg, messageModel);
            }

            // 时间展示
            if (messageModel.getTimestamp() == null) {
                holder.time.setText("");
            } else {
                // The time is formatted in the device's default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String dateString = formatter.format(messageModel.getTimestamp());
                holder.time.setText(dateString);
            }

        }

        @Override
        public int getItemCount() {
            return messageList.size();
        }
    };

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView messageInfo, name, time;
        private ImageView sourceImg;
        private CircleImageView avaterImg;
        private GifImageView gifImg;
        private RelativeLayout imgContainer;
        private CommonImageView chatImg;

        public ViewHolder(View itemView) {
            super(itemView);
            messageInfo = (TextView) itemView.findViewById(R.id.item_live_back_message_txt);
            name = (TextView) itemView.findViewById(R.id.item_live_back_name_txt);
            time = (TextView) itemView.findViewById(R.id.item_live_back_time_txt);
            sourceImg = (ImageView) itemView.findViewById(R.id.item_live_back_sourse_img);
            avaterImg = (CircleImageView) itemView.findViewById(R.id.item_live_back_image_head);
            gifImg = (GifImageView) itemView.findViewById(R.id.item_live_back_message_gif_img);

            chatImg = (CommonImageView) itemView.findViewById(R.id.item_live_back_message_chat_img);
            imgContainer = (RelativeLayout) itemView.findViewById(R.id.item_live_back_message_img_container);
        }
    }

    //初始化图片宽和高
    private void setImgWAndH(final RelativeLayout rl, CommonImageView iv, final IMessageModel messageModel) {
        // Sizes the image container from the stored image size, clamped between 80dp and 160dp per
        // side while keeping the aspect ratio. A 0 or NaN ratio becomes 1, so a 0x0 image becomes
        // an 80 by 80 square. Example at 1px per dp, 640x160: ratio 4, w is capped to 160 and h
        // becomes 40. The container is then 160x80, because the final checks keep each side at
        // least the minimum, but the image is requested at 160x40.
        final String url = messageModel.getUrl();
        int w = messageModel.getImageWidth();
        int h = messageModel.getImageHeight();

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        float ratio = (float) w / (float) h;
        if (ratio == 0.0f || Float.isNaN(ratio))
            ratio = 1.0f;
        int maxW = Utils.dip2px(getContext(), 160);
        int maxH = Utils.dip2px(getContext(), 160);
        int minW = Utils.dip2px(getContext(), 80);
        int minH = Utils.dip2px(getContext(), 80);
        if (h < minH) {
            h = minH;
            w = (int) (minH * ratio);
        }
        if (w < minW) {
            w = minW;
            h = (int) ((float) minW / ratio);
        }
        if (w > maxW) {
            w = maxW;
            h = (int) ((float) maxW / ratio);
        }
        if (h > maxH) {
            h = maxH;
            w = (int) (maxH * ratio);
        }
        if (w >= minW)
            minW = w;
        params.width = minW;

        if (h >= minH)
            minH = h;
        params.height = minH;

        // params was changed in place; applying it is posted to the view's queue so it runs after
        // the current bind.
        rl.post(new Runnable() {
            @Override
            public void run() {
                rl.setLayoutParams(params);
            }
        });

        // TextUtils.isEmpty covers null as well, so no load is started without a URL.
        if (!TextUtils.isEmpty(url)) {
            ImageOptions options = new ImageOptions.Builder()
                    .setImageOnEmpty(R.mipmap.hermes_ic_img_placeholder)
                    .setImageSize(new ImageOptions.ImageSize(w, h))
                    .build();
            com.baijiahulian.common.image.ImageLoader.displayImage(url, iv, options);
        }
        iv.setAspectRatio(1.0f);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a one-image browser at index 0, using 300 for a stored width or height of
                // 0.
                BJPicturesBrowserActivity.startBrowser(getContext(), new ImgLarge(1, url), 0, messageModel.getImageWidth() == 0 ? 300 : messageModel.getImageWidth(), messageModel.getImageHeight() == 0 ? 300 : messageModel.getImageHeight());
            }
        });
    }

    /**
     * Supplies the picture browser with exactly one image; getCount returns 1 and every position
     * yields the same url.
     */
    private class ImgLarge implements BJPicturesBrowserActivity.BJPicturesDataSource {

        private int count;
        private String url;

        public ImgLarge(int count, String url) {
            this.count = count;
            this.url = url;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public String getItemImageUrl(int position) {
            return url;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the chat subscription so no notification reaches the adapter after the fragment is
        // destroyed.
        LPRxUtils.unSubscribe(subscriptionOfMessageChange);
    }
}
