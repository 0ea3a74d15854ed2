/*
 * Shows a horizontal strip of picked images and uploads them one after another, keeping each
 * entry's status, progress, returned id and call in mUploadImages. onActivityResult fills the list
 * from the photo picker result by reconciling it with the current entries, then starts the upload
 * chain. Each upload's result callbacks start the next entry still in IDEA, so entries upload in
 * turn rather than together. The adapter draws one cell per entry, plus a trailing add cell while
 * below mMaxCount, and its delete and retry buttons edit the same list. Callers read
 * checkUploadFinish and getUploadIds, and get notifyChange calls through OnPhotoLoadListener.
 */
package com.valravia.social.ui.activity.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpFileListener;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.ContentUtils;
import com.valravia.common.utils.ToastUtils;
import com.valravia.plugins.PluginsFragment;
import com.valravia.social.R;
import com.valravia.social.api.UploadFileApi;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.model.UploadModel;
import com.valravia.social.ui.viewsupport.ResourceImageView;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageToolbarFragment extends PluginsFragment {
    /**
     * Request code for the photo picker; onActivityResult handles only results that come back with
     * this code.
     */
    int OPEN_GALLERY_CODE = 0xF1;
    /**
     * Values for the TYPE argument. TYPE_THREAD allows 9 images and shows the bar and the count
     * message; the other two allow 6 and hide both.
     */
    public static final int TYPE_THREAD = 0;
    public static final int TYPE_POST = 1;
    public static final int TYPE_COMMENT = 2;
    public static final String TYPE = "type";
    /**
     * Set in onCreate before any view is built, because onCreateView and onCreateViewHolder choose
     * layouts and visibility from it.
     */
    int mType = TYPE_THREAD;

    RecyclerView mRecyclerView;
    ToolbarAdapter mAdapter;
    /**
     * Null until onViewCreated, which is why getItem and getItemCount check for null. Entry order
     * is both display order and the order of getUploadIds.
     */
    ArrayList<UploadImage> mUploadImages;
    /**
     * Upper bound on entries. getItemCount drops the add cell once it is reached, and it is passed
     * to the picker as its limit.
     */
    int mMaxCount;
    /**
     * Created in onViewCreated, so it posts to the thread that ran that method; upload callbacks
     * use it to refresh the adapter.
     */
    Handler mHandler;
    ViewGroup mBarLayout;
    /**
     * Optional; every call to it is guarded by a null check.
     */
    OnPhotoLoadListener mListener;
    TextView mMessageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE, TYPE_THREAD);
        }
        // Example: arguments with TYPE = TYPE_POST give mMaxCount 6, and no arguments give
        // TYPE_THREAD and 9.
        if (mType == TYPE_THREAD) {
            mMaxCount = 9;
        } else {
            mMaxCount = 6;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, which has already bound mRecyclerView and mMessageView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mUploadImages = new ArrayList<>();
        mAdapter = new ToolbarAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        // Initial text with 0 entries and mMaxCount remaining. Later updates pass the size and
        // mMaxCount minus the size, e.g. 3 and 6 for a thread with three images.
        mMessageView.setText(String.format(getContext().getString(R.string.publish_toolbar_msg), 0, mMaxCount));
        mHandler = new Handler();
        if (mType != TYPE_THREAD) {
            mMessageView.setVisibility(View.GONE);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_toolbar, container, false);
        // Looks views up in the freshly inflated root, because the fragment's own view is not
        // attached until this method returns.
        mRecyclerView = (RecyclerView) findViewById(view, android.R.id.list);
        mBarLayout = (ViewGroup) findViewById(view, android.R.id.custom);
        mMessageView = (TextView) findViewById(view, android.R.id.message);
        if (mType == TYPE_THREAD) {
            mBarLayout.setVisibility(View.VISIBLE);
        } else {
            mBarLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == OPEN_GALLERY_CODE) {
                if (data != null) {
                    // The picker returns the whole selection under this key, including images
                    // already in the strip. A missing extra counts as an empty selection, which
                    // removes every entry.
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra("photo_selected");
                    if (uris == null) {
                        uris = new ArrayList<>();
                    }
                    // Reconciles in two passes, collecting entries that are no longer selected and
                    // removing them afterwards, so mUploadImages is not changed while it is
                    // iterated. Example: entries A and B with selection B and C keep B untouched,
                    // drop A and append C.
                    List<UploadImage> tmpDel = new ArrayList<>();
                    for (UploadImage uploadImage : mUploadImages) {
                        // Uris that match an existing entry are taken out of the list, so only new
                        // picks reach the append loop below.
                        if (uris.contains(uploadImage.getUri())) {
                            uris.remove(uploadImage.getUri());
                        } else {
                            tmpDel.add(uploadImage);
                        }
                    }
                    for (UploadImage uploadImage : tmpDel) {
                        // A running entry has its HttpCall cancelled before it is removed.
                        if (uploadImage.getStatus() == UploadImage.RUN) {
                            uploadImage.getCall().cancel();
                            mUploadImages.remove(uploadImage);
                        } else {
                            mUploadImages.remove(uploadImage);
                        }
                    }
                    // New entries start in IDEA because status defaults to 0.
                    for (Uri uri : uris) {
                        mUploadImages.add(new UploadImage(uri));
                    }
                    // Starts the first waiting entry unless one is already running. The success and
                    // failure callbacks then call uploadImages to move on to the next one.
                    if (!isUploading()) {
                        uploadImages();
                    }
                    mAdapter.notifyDataSetChanged();
                    // Shows the new count and the remaining room after the reconcile.
                    mMessageView.setText(String.format(getContext().getString(R.string.publish_toolbar_msg), mUploadImages.size(), mMaxCount - mUploadImages.size()));
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds a cell's views, found once in onCreateViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        ResourceImageView image;
        TextView message;
        ImageView add;
        ImageView del;
        ImageView refresh;
    }

    /**
     * Cells for mUploadImages plus a trailing add cell. As an inner class it reads the fragment's
     * list, type and limit directly.
     */
    class ToolbarAdapter extends RecyclerView.Adapter<ViewHolder> {
        private LayoutInflater mInflater;

        public ToolbarAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Thread posts use the larger progress cell layout and the other types use the small
            // one.
            if (mType == TYPE_THREAD) {
                view = mInflater.inflate(R.layout.item_toolbar_image_progress, parent, false);
            } else {
                view = mInflater.inflate(R.layout.item_toolbar_image_small_progress, parent, false);
            }
            ViewHolder holder = new ViewHolder(view);
            holder.image = (ResourceImageView) view.findViewById(android.R.id.icon);
            holder.message = (TextView) view.findViewById(android.R.id.message);
            holder.add = (ImageView) view.findViewById(android.R.id.button1);
            holder.del = (ImageView) view.findViewById(android.R.id.closeButton);
            holder.refresh = (ImageView) view.findViewById(android.R.id.button2);
            // Listeners are attached once per holder. Delete and retry read their entry from the
            // view tag set in onBindViewHolder, so a recycled holder acts on the entry it
            // currently shows.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current uris go to the picker as its preselection, together with the
                    // limit; the result arrives in onActivityResult.
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (UploadImage u : mUploadImages) {
                        uris.add(u.getUri());
                    }
                    startActivityForResult(IntentCommonBuilder.getPhotoIntent(uris, mMaxCount), OPEN_GALLERY_CODE);
                }
            });
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UploadImage uploadImage = (UploadImage) v.getTag();
                    // A running upload is cancelled through its call so a removed entry stops
                    // uploading.
                    if (uploadImage.getStatus() == UploadImage.RUN) {
                        uploadImage.getCall().cancel();
                        mUploadImages.remove(uploadImage);
                    } else {
                        mUploadImages.remove(uploadImage);
                    }
                    if (mListener != null) {
                        mListener.notifyChange();
                    }
                    // Updates the count message; the list is already one shorter here.
                    mMessageView.setText(String.format(getContext().getString(R.string.publish_toolbar_msg), mUploadImages.size(), mMaxCount - mUploadImages.size()));
                    notifyDataSetChanged();
                }
            });
            holder.refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If another entry is running, the upload chain reaches this one later.
                    if (isUploading()) {
                        UploadImage uploadImage = (UploadImage) v.getTag();
                        uploadImage.setStatus(UploadImage.IDEA);
                    } else {
                        // With nothing running, this restarts the chain, which picks the first
                        // IDEA entry in list order and not necessarily this one.
                        UploadImage uploadImage = (UploadImage) v.getTag();
                        uploadImage.setStatus(UploadImage.IDEA);
                        uploadImages();
                    }
                    if (mListener != null) {
                        mListener.notifyChange();
                    }
                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final UploadImage uploadImage = getItem(position);
            // A null item is the add cell. Only the add button shows, and the image stays
            // INVISIBLE so it keeps its space.
            if (uploadImage == null) {
                holder.del.setVisibility(View.GONE);
                holder.add.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.INVISIBLE);
                holder.refresh.setVisibility(View.GONE);
            } else {
                holder.del.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
            }
            // Tags are set on every bind. The add cell gets null, but its delete and retry buttons
            // are hidden.
            holder.del.setTag(uploadImage);
            holder.refresh.setTag(uploadImage);
            if (uploadImage == null) {
                holder.image.setImageUri(null);
                holder.message.setVisibility(View.INVISIBLE);
            } else {
                holder.image.setImageUri(uploadImage.getUri());
                // FAIL shows the retry button, RUN shows the percentage, and IDEA and SUCCESS show
                // neither.
                if (uploadImage.getStatus() == uploadImage.FAIL) {
                    holder.message.setVisibility(View.INVISIBLE);
                    holder.refresh.setVisibility(View.VISIBLE);
                } else if (uploadImage.getStatus() == UploadImage.RUN) {
                    holder.refresh.setVisibility(View.GONE);
                    holder.message.setVisibility(View.VISIBLE);
                    holder.message.setText(uploadImage.getProgress() + "%");
                } else {
                    holder.refresh.setVisibility(View.GONE);
                    holder.message.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The last position (past the list end) is the "add" slot and has no image.
        public UploadImage getItem(int position) {
            return (mUploadImages == null || position == mUploadImages.size()) ? null : mUploadImages.get(position);
        }

        @Override
        public int getItemCount() {
            if (mUploadImages == null) {
                return 1;
            }
            // Example: limit 9 with 4 entries gives 5 cells, with the add cell at position 4; with
            // 9 entries it gives 9 cells and no add cell.
            return mUploadImages.size() >= mMaxCount ? mUploadImages.size() : mUploadImages.size() + 1;
        }
    }

    /**
     * Starts only the first IDEA entry in list order and then stops; the next one is started from
     * that upload's callbacks. Does nothing when no entry is IDEA.
     */
    private void uploadImages() {
        for (UploadImage uploadImage : mUploadImages) {
            if (uploadImage.getStatus() == UploadImage.IDEA) {
                uploadImage(uploadImage);
                break;
            }
        }
    }

    /**
     * True while any entry is running.
     */
    private boolean isUploading() {
        for (UploadImage uploadImage : mUploadImages) {
            if (uploadImage.getStatus() == UploadImage.RUN) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every entry is SUCCESS, and also for an empty list; any FAIL, IDEA or RUN entry
     * makes it false.
     */
    public boolean checkUploadFinish() {
        for (UploadImage uploadImage : mUploadImages) {
            if (uploadImage.getStatus() != UploadImage.SUCCESS) {
                return false;
            }
        }
        return true;
    }

    /**
     * One id per entry in list order. An entry that has not succeeded adds its id field as it
     * stands, which is null unless onSuccess set it.
     */
    public List<String> getUploadIds() {
        List<String> urls = new ArrayList<>();
        for (UploadImage uploadImage : mUploadImages) {
            urls.add(uploadImage.getId());
        }
        return urls;
    }

    /**
     * Empties the list and redraws, leaving only the add cell.
     */
    public void clear() {
        mUploadImages.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Status starts at IDEA. It becomes RUN when its upload starts, then SUCCESS or FAIL,
     * and retry puts a failed entry back to IDEA.
     */
    class UploadImage implements Serializable {
        static final int IDEA = 0;
        static final int RUN = 1;
        static final int SUCCESS = 2;
        static final int FAIL = 3;
        /**
         * Status, progress, id and call are written by uploadImage and its callbacks; the adapter
         * reads status and progress when binding.
         */
        int status;
        int progress;
        Uri uri;
        String id;
        String url;
        /**
         * Kept so that delete and reselection can cancel a running upload.
         */
        HttpCall call;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public UploadImage(Uri uri) {
            this.uri = uri;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public HttpCall getCall() {
            return call;
        }

        public void setCall(HttpCall call) {
            this.call = call;
        }
    }

    private void uploadImage(final UploadImage uploadImage) {
        // Marked RUN before the request starts, so isUploading reports it straight away and no
        // second upload starts in the meantime.
        uploadImage.setStatus(UploadImage.RUN);
        // The content Uri is resolved to a file path because sendImage takes a File.
        String path = ContentUtils.getPathFromUri(getContext(), uploadImage.getUri());
        // Two listeners are passed. The file listener reports progress and transfer failure, and
        // the result listener parses the response into UploadModel.
        HttpCall call = UploadFileApi.sendImage(new File(path), new HttpFileListener() {
            @Override
            public void onResponse(long contentLength, InputStream is, RequestParams params) {
            }

            @Override
            public void onProgress(long current_pos, long total_size, boolean is_ready) {
                // The entry was already set to RUN when its upload started.
                uploadImage.setStatus(UploadImage.RUN);
                // Percent from bytes, e.g. 512 of 2048 gives 25.
                uploadImage.setProgress((int) ((current_pos * 100.0f) / total_size));
                // Adapter refreshes are posted through mHandler rather than made inside the
                // callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int errCode, final String msg, RequestParams params) {
                // Marks the entry FAIL, shows the message and notifies the listener. From here the
                // chain is not advanced; only the result listener's callbacks call uploadImages.
                uploadImage.setStatus(UploadImage.FAIL);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(getContext(), msg);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                if (mListener != null) {
                    mListener.notifyChange();
                }
            }
        }, new ServiceApi.HttpResultListener<UploadModel>(UploadModel.class) {
            @Override
            public void onSuccess(UploadModel uploadModel, RequestParams params) {
                // The server id is stored before chaining, so getUploadIds and checkUploadFinish
                // see the finished entry.
                uploadImage.setStatus(UploadImage.SUCCESS);
                uploadImage.setId(uploadModel.getId());
                // This entry is now SUCCESS, so uploadImages moves on to the next IDEA entry.
                uploadImages();
                if (mListener != null) {
                    mListener.notifyChange();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int errCode, final String msg, RequestParams params) {
                // A failed entry stays in the list as FAIL and the chain moves on; retry later
                // puts it back to IDEA.
                uploadImage.setStatus(UploadImage.FAIL);
                uploadImages();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(getContext(), msg);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        uploadImage.setCall(call);
    }

    /**
     * Replaces any previous listener; passing null stops notifications.
     */
    public void setOnPhotoLoadListener(OnPhotoLoadListener listener) {
        mListener = listener;
    }

    /**
     * Called after a delete, a retry, an upload success and a file-listener failure.
     */
    public interface OnPhotoLoadListener {
        void notifyChange();
    }
}
