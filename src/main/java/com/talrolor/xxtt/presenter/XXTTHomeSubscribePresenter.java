/*
 * Keeps the home list of subscribed sources in a memory cache, mirrors it to
 * SharedPreferences-style storage and merges it with the server list. The stored byte
 * "refreshOperete" is set by the static helpers from other screens and read here to decide whether
 * to drop the stored order, refetch or redraw from memory. The static subscribe, unSubscribe and
 * upDataToRead helpers post a SubBusClass on ToutiaoApplication.bus and update storage. Each
 * screen that receives such an event applies it to its own list through SubscribeBusDeal. Stored
 * data is one entry per bean under its sourceId as a string, plus "listOrder", the array of those
 * keys in display order.
 */
package com.talrolor.xxtt.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.model.XxhSubscribeList.XxhIntosBean;
import com.talrolor.utils.SpUtils;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.contract.XXTTHomeSubscribeContract;
import com.talrolor.xxtt.view.XXTTBaseListView.RefreshDirection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The REFRESH_ values are bit flags tested with &; REFRESH_NO and REFRESH_DEFAULT are both 0x00,
 * so writing the default clears every flag.
 */
public class XXTTHomeSubscribePresenter implements XXTTHomeSubscribeContract.Presenter {

    /**REFRESH_CHANGE_USER - 若本地有数据  清除数据*/
    public static final byte REFRESH_CHANGE_USER = 0x10;
    /**REFRESH_NEED - 会去请求无论任何情况  拿到数据重叠并清除所有数据添加*/
    public static final byte REFRESH_NEED = 0x40;
    /**REFRESH_LOCAL_NEED - 需要用本地数据刷新*/
    public static final byte REFRESH_LOCAL_NEED = 0x08;
    /**REFRESH_NO - 无操作 什么都不会处理*/
    public static final byte REFRESH_NO = 0x00;
    /**REFRESH_DEFAULT - 处理方式  表示只是数据控制数据*/
    public static final byte REFRESH_DEFAULT = 0x00;

    private Context context;

    /**
     * presenter 关联的view
     */
    private XXTTHomeSubscribeContract.view view;
    /**
     * 关联的订阅列表的sp
     */
    private SpUtils subListSpUtil;
    /**
     * 当前在数据缓存
     */
    private List<XxhIntosBean> mItemModels = new ArrayList<>();

    public XXTTHomeSubscribePresenter(Context context, XXTTHomeSubscribeContract.view view) {
        this.context = context;
        this.view = view;
        // A user switch flagged earlier by ChangeUserDeal drops the stored order, so the next
        // refreshORLoad finds no "listOrder" and fetches the full list from the server.
        subListSpUtil = SpUtils.getInstance(SpUtils.SPType.xxhSubscribeList);
        byte op = subListSpUtil.getByte("refreshOperete");
        // Example: a stored 0x10 gives 0x10 & 0x10 = 0x10, which is not 0, so the branch runs; a
        // stored 0x40 gives 0 and keeps the order.
        if ((op&REFRESH_CHANGE_USER) != REFRESH_NO) {//切换了用户
            subListSpUtil.clean("listOrder");
            subListSpUtil.save("refreshOperete", REFRESH_DEFAULT);
        }
    }
    public static void ChangeUserDeal(){
        SpUtils s = SpUtils.getInstance(SpUtils.SPType.xxhSubscribeList);
        // Each flag helper saves a single value and replaces whatever flag was stored before;
        // flags are never combined.
        s.save("refreshOperete", REFRESH_CHANGE_USER);
        SpUtils.getInstance(SpUtils.SPType.xxhSubscribeList).clean("listOrder");
    }
    public static void changeToRefresh(){
        SpUtils.getInstance(SpUtils.SPType.xxhSubscribeList).save("refreshOperete", REFRESH_NEED);
    }
    public static void changToLocalRefresh(){
        SpUtils.getInstance(SpUtils.SPType.xxhSubscribeList).save("refreshOperete", REFRESH_LOCAL_NEED);
    }

    /**
     * 其他界面的订阅按钮
     */
    public static void subscribe(XxhIntosBean bean){
        ToutiaoApplication.bus.post(new SubBusClass(bean, SubscribeBusChange.subscribe));
        String key=String.valueOf(bean.getSourceId());
        SpUtils subListSpUtil = SpUtils.getInstance(SpUtils.SPType.xxhSubscribeList);
        // The bean is stored under its sourceId key, and the key is moved to the front of the
        // stored order. Example: order ["5","9"] and subscribing 9 gives ["9","5"]. When no order
        // is stored yet, only the bean itself is saved.
        bean.setNewAdd();
        subListSpUtil.saveObject(key, bean);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        List<String> list = (List<String>) subListSpUtil.getObject("listOrder", type);
        if (list != null) {
            list.remove(key);
            list.add(0, key);
            subListSpUtil.saveObject("listOrder", list);
        }
    }

    public static void unSubscribe(XxhIntosBean bean){
        ToutiaoApplication.bus.post(new SubBusClass(bean, SubscribeBusChange.unSubscribe));
        SpUtils subListSpUtil = SpUtils.getInstance(SpUtils.SPType.xxhSubscribeList);
        // Only the stored bean is removed and its key stays in "listOrder"; getListDateFromSp
        // skips keys whose bean reads back as null.
        subListSpUtil.clean(String.valueOf(bean.getSourceId()));
    }

    public static void upDataToRead(Context context,final XxhIntosBean bean){
        ToutiaoApplication.bus.post(new SubBusClass(bean, SubscribeBusChange.upDataToRead));
        final String key=String.valueOf(bean.getSourceId());
        // The stored copy's unread count is cleared on a pool thread, and only when the bean is
        // already stored. The server update runs as well, and its success result is not used.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SpUtils subListSpUtil = SpUtils.getInstance(SpUtils.SPType.xxhSubscribeList);
                if (subListSpUtil.contains(key)) {
                    XxhIntosBean edit = (XxhIntosBean) subListSpUtil.getObject(key, XxhIntosBean.class);
                    edit.setUnRead(0);
                    subListSpUtil.saveObject(key, edit);

                }
            }
        });
        new XXTT_NEWAPi().xxhSubscribeUpdate(context, bean.getSourceId(), new XXTT_ApiListenerImp(){
            @Override
            public void onSuccess(Object o, String info) {
            }
        });
    }

    public static void SubscribeBusDeal(List<XxhIntosBean> mItemModels, XxhIntosBean xxhBean, SubscribeBusChange busChange){
        // Public entry for screens other than the home list: matching items are only flagged and
        // are never added, moved or removed.
        SubscribeBusDeal(mItemModels,  xxhBean,  busChange, false);
    }
    //处理订阅的广播
    private static void SubscribeBusDeal(List<XxhIntosBean> mItemModels, XxhIntosBean xxhBean, SubscribeBusChange busChange, boolean isHomeSubscribe){
        // The home screen applies its own event to the cache. It sets the local-refresh flag so
        // that shouldLocalRefresh tells it to redraw from memory.
        if (isHomeSubscribe){//处理订阅自己的广播后操作
            changToLocalRefresh();
        }
        XxhIntosBean findBean=null;
        // The loop stops on the first item with the same sourceId, so iterator.remove() below
        // removes that item; when nothing matches the iterator is used up, but remove is only
        // called when findBean is set.
        Iterator<XxhIntosBean> iterator = mItemModels.iterator();
        while (iterator.hasNext()) {
            XxhIntosBean next = iterator.next();
            if (next.getSourceId()==xxhBean.getSourceId()){
                findBean=next;
                break;
            }
        }

        switch (busChange){
            case subscribe:
                if (isHomeSubscribe){
                    if (findBean!=null) {
                        iterator.remove();
                    }
                    // On the home list a subscribe moves an existing item to the top, or inserts
                    // the new bean there when it is not yet listed.
                    mItemModels.add(0, xxhBean);
                }
                else {
                    if (findBean!=null)
                    findBean.setSubscribe(true);
                }
                break;
            case unSubscribe:
                if (findBean!=null){
                    if (isHomeSubscribe) {
                        iterator.remove();
                    }
                    else {
                        findBean.setSubscribe(false);
                    }
                }
                break;
            case upDataToRead:
                if (findBean!=null){
                    findBean.setUnRead(0);
                }
                break;
        }

    }

    @Override
    public void refreshORLoad(RefreshDirection refreshDirection, boolean isFirst){
        // The flag is cleared before any loading starts. The stored order decides the path: when
        // it exists the stored beans are shown first and then merged with a server response (all =
        // false); otherwise the server list replaces the cache (all = true).
        subListSpUtil.save("refreshOperete", REFRESH_DEFAULT);
        boolean isLoadLocal = subListSpUtil.contains("listOrder");//本地没有或者切换用户从网络去加载否则从本地加载
        if (isLoadLocal){
            // The stored beans are read off the main thread; the callback runs in onPostExecute
            // and only then does it replace the cache and start the merge request.
            getListDateFromSp(new ListData<List<XxhIntosBean>>() {
                @Override
                public void run(List<XxhIntosBean> data) {//需要回调
                    mItemModels.clear();
                    mItemModels.addAll(data);
                    dohttp(false);
                }
            });
        }
        else {
            dohttp(true);
        }
    }

    /**
     * @param all true 表示拿到数据清除所有追加  false表示重叠后清除没订阅的  反之   addAll
     */
    public void dohttp(final boolean all) {

        // Sends 0 when all is true and 1 otherwise, together with the fixed value 82L.
        new XXTT_NEWAPi().xxhSubscribeList(context, 82L, all?
                0:1, new XXTT_ApiListenerImp<XxhSubscribeList>() {
            @Override
            public void onSuccess(XxhSubscribeList xxhSubscribeList, String info) {
                // Writes an empty order when none is stored, so the key exists even if the
                // response carries no list.
                if (!subListSpUtil.contains("listOrder")) {
                    subListSpUtil.saveObject("listOrder", new String[]{});
                }
                if (xxhSubscribeList != null) {
                    List<XxhIntosBean> xxhIntosBeen = xxhSubscribeList.getXxhIntos();
                    if (xxhIntosBeen != null) {
                        if (all) {
                            mItemModels.clear();
                            mItemModels.addAll(xxhIntosBeen);
                            finishDealData();
                        }
                        else {
                            // Merge: stored items whose server copy has a different changeTime are
                            // removed. Server copies that match a stored item exactly are dropped,
                            // and the rest go on top in server order. Example: cache [A(t1),
                            // B(t2)] and server [B(t3), A(t1)] become [B(t3), A(t1)].
                            batchRemove(mItemModels, xxhIntosBeen);
                            mItemModels.addAll(0, xxhIntosBeen);
                            finishDealData();
                        }
                    }
                }
            }

            @Override
            public void onAlreadGo() {
                super.onAlreadGo();
                // The refresh indicator is stopped here, and the cache is shown and saved again
                // whatever the response contained.
                view.finishRefresh();
                finishDealData();
            }
        });
    }
    /**
     * 从yuan中删除在c中有对应数据的项
     * @param yuan  确定的集合
     * @param c  应该被比的集合
     * @return  是否有删除
     */
    private boolean batchRemove(List<XxhIntosBean> yuan, List<XxhIntosBean> c) {
        // Returns true as soon as any item of yuan is removed; c can also lose items through
        // contains().
        boolean modified = false;
        final Iterator<XxhIntosBean> e = yuan.iterator();
        while (e.hasNext()) {
            if (contains(c, e.next())) {
                e.remove();
                modified = true;
            }
        }
        return modified;
    }
    /**
     * 判断c中是否有sourceId相同但changeTime不同的数据, changeTime相同时从c中移除该条数据
     * @param c  集合
     * @param o  需要判断的数据
     * @return  是否contains
     */
    private boolean contains(List<XxhIntosBean> c, XxhIntosBean o) {
        // When a bean with the same sourceId is found, the search stops. If its changeTime is
        // equal, that bean is removed from c and false is returned, so o stays in the caller's
        // list. If it differs, true is returned. A null o only checks c for a null element.
        boolean result=false;
        Iterator<XxhIntosBean> e = c.iterator();
        if (o != null) {
            while (e.hasNext()) {

                XxhIntosBean next=e.next();
                if (o.getSourceId()==next.getSourceId()) {
                    if (o.getChangeTime()==next.getChangeTime()){
                        e.remove();
                    }
                    else {
                        result=true;
                    }
                    break;
                }}
        } else {
            while (e.hasNext()) {
                if (e.next() == null) {
                    result=true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void subBusDataDeal(SubBusClass subClass) {
        // The stored list is not rewritten here (isSaveData false); the view is refreshed from the
        // modified cache.
        SubscribeBusDeal(mItemModels, subClass.bean, subClass.busChange, true);
        finishDealData(false);
    }

    //处理完成数据
    private void finishDealData(){
        finishDealData(true);
    }
    private void finishDealData(boolean isSaveData){
        // An empty cache drops the stored order, so the next refreshORLoad goes to the server with
        // all = true.
        if (mItemModels.size() == 0){
            subListSpUtil.clean("listOrder");
            view.showNoDataView();
        }else {
            if (isSaveData) {
                saveListDataToSp(mItemModels);
            }
            List<XxhIntosBean> listData = new ArrayList<>(); //header
            // A blank bean with unread count -100 is put at the front of the displayed list as the
            // header row, ahead of the real items; the cache itself holds no header.
            XxhIntosBean xxhIntosBean = new XxhIntosBean();
            xxhIntosBean.setUnRead(-100);
            listData.add(xxhIntosBean);
            listData.addAll(mItemModels);
            view.updateData(listData);
        }
    }

    @Override
    public boolean shouldRefresh() {
        // Example: a stored 0x40 gives 0x40 & 0x40 = 0x40, so true; after refreshORLoad has saved
        // the default 0x00 this returns false.
        byte op = subListSpUtil.getByte("refreshOperete");
        if ((op&REFRESH_NEED) != REFRESH_NO) {
            return true;
        }
        return false;
    }
    @Override
    public boolean shouldLocalRefresh() {
        byte op = subListSpUtil.getByte("refreshOperete");
        if ((op&REFRESH_LOCAL_NEED) != REFRESH_NO) {
            return true;
        }
        return false;
    }
    @Override
    public void localRefresh(){
        finishDealData(false);
    }

    public void getListDateFromSp(final ListData<List<XxhIntosBean>> runnable) {
        new AsyncTask<Void, Void, List<XxhIntosBean>>() {
            @Override
            protected List<XxhIntosBean> doInBackground(Void... voids) {
                List<XxhIntosBean> listData = new ArrayList<>();
                // Keys are read in stored order, and a key with no readable bean is skipped, so
                // the result can be shorter than the order.
                String[] list = (String[]) subListSpUtil.getObject("listOrder", String[].class);
                for (String one : list) {
                    XxhIntosBean object = (XxhIntosBean) subListSpUtil.getObject(one, XxhIntosBean.class);
                    if (object != null) {
                        listData.add(object);
                    }
                }
                return listData;
            }

            @Override
            protected void onPostExecute(List<XxhIntosBean> xxhIntosBeen) {
                runnable.run(xxhIntosBeen);
            }
        }.execute();
    }

    public void saveListDataToSp(final List<XxhIntosBean> mItemModels) {
        // The copy is taken on the calling thread, so later changes to the cache do not affect the
        // write running on the pool thread.
        final List<XxhIntosBean> snapshot = new ArrayList<>(mItemModels);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Each bean is written with saveObjectNoEditor under its sourceId, and the key
                // order is written with saveObject after all the beans.
                String[] list = new String[snapshot.size()];
                for (int i = 0; i < snapshot.size(); i++) {
                    XxhIntosBean object = snapshot.get(i);
                    String key = String.valueOf(object.getSourceId());
                    list[i] = key;
                    subListSpUtil.saveObjectNoEditor(key, object);
                }
                subListSpUtil.saveObject("listOrder", list);
            }
        });
    }

    /**
     * Callback for getListDateFromSp, called with the loaded list on the main thread.
     */
    interface ListData<T>{

        void run(T data);
    }

    /**
     * 关于订阅界面内操作的修改类型常量
     */
    public enum SubscribeBusChange{//用于订阅界面间的操作
        /**
         * Kinds of list change carried by a SubBusClass and handled in SubscribeBusDeal.
         */
        subscribe("订阅"),
        unSubscribe("取消订阅"),
        upDataToRead("更改阅读状态");
        SubscribeBusChange(String s) { }
    }
    /**
     * Event posted on ToutiaoApplication.bus by the static subscribe helpers; it carries the
     * affected bean and the kind of change.
     */
    public static class SubBusClass{

        public XxhIntosBean bean;
        public SubscribeBusChange busChange;
        public SubBusClass(XxhIntosBean bean, SubscribeBusChange busChange) {
            this.bean = bean;
            this.busChange = busChange;
        }
    }
}
