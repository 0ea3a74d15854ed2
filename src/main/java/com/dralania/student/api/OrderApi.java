/*
 * Wraps the order, teacher-order history and recorded-course endpoints as static calls that build
 * signed MyDebugParams, post them with ClientHolder.client and report back through an ApiListener.
 * The first seven methods take the auth token from the caller, while deleteOrder,
 * deleteVideoCourse and getOrderSearchList read it from UserHolderUtil for the given context. Each
 * success handler parses the body, into ResultModel for all calls except the search, which uses
 * OrderSearchModel, and treats code 1 as success, handing the listener both the model and the raw
 * JSON. Other codes reach onFailed with the server's code and message, and connection failures
 * with -1.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.OrderSearchModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

/**
 * Holds no state of its own; its static methods share only ClientHolder's client and gson.
 */
public class OrderApi {
    /**
     * 获取订单列表
     */
    public static void getOrderList(final Context context, String auth_token, String status, String next_Cursor, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        // As in NewsApi.getTeacherArticleList, the signature is configured before any field is
        // added.
        params.configSignatrue(Constants.GET_ORDER_LIST(), auth_token);
        params.add("auth_token", auth_token);
        // status is passed as given; which values the server accepts is not checked here.
        params.add("status", status);
        // A null cursor leaves next_cursor out, which asks for the first page; an empty string
        // would still be sent.
        if (next_Cursor != null) {
            params.add("next_cursor", next_Cursor);
        }
        ClientHolder.client.post(context, Constants.GET_ORDER_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取订单详情
     */
    public static void getOrderDetails(final Context context, String auth_token, String purchase_id, String next_cursor, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.configSignatrue(Constants.GET_ORDER_DETAILS(), auth_token);
        params.add("auth_token", auth_token);
        params.add("purchase_id", purchase_id);
        // next_cursor is added here even when null, unlike the null check in getOrderList.
        params.add("next_cursor", next_cursor);
        ClientHolder.client.post(context, Constants.GET_ORDER_DETAILS(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 取消订单
     */
    public static void cancelOrder(final Context context, String auth_token, String purchase_id, String reason,
                                   String reason_text, String images, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        // Cancellation sends five fields and signs after all of them are added.
        params.add("auth_token", auth_token);
        params.add("purchase_id", purchase_id);
        params.add("reason", reason);
        params.add("reason_text", reason_text);
        // images is a single string, so any list of images must already be joined or serialized by
        // the caller.
        params.add("images", images);
        params.configSignatrue(Constants.CANCEL_ORDER(), auth_token);
        ClientHolder.client.post(context, Constants.CANCEL_ORDER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // The raw body is handed to MyDebug.print before parsing, so it is printed even
                // when the parse that follows fails.
                MyDebug.print(result);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                // On success the listener gets the generic model plus the raw body to read
                // cancellation details from.
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取订单取消详情
     */
    public static void studentCancelOrderDetail(final Context context, String auth_token,
                                        String purchase_id, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("purchase_id", purchase_id);
        // Signed after the token and purchase_id are added, as in cancelOrder.
        params.configSignatrue(Constants.CANCEL_ORDER_DETAIL(), auth_token);
        ClientHolder.client.post(context, Constants.CANCEL_ORDER_DETAIL(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Printed before parsing, as in cancelOrder.
                MyDebug.print(result);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 订单详情申诉
     */
    public static void orderDetailAppeal(final Context context, String auth_token,
                                              String purchase_id, String reason,
                                              String reason_text,
                                              final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("purchase_id", purchase_id);
        params.add("reason", reason);
        params.add("reason_text", reason_text);
        // An appeal carries a reason and a free-text reason but no images, unlike cancelOrder.
        params.configSignatrue(Constants.ORDER_DETAIL_APPEAL(), auth_token);
        ClientHolder.client.post(context, Constants.ORDER_DETAIL_APPEAL(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    // Code 1 means the appeal was accepted by the server; other codes are passed
                    // to onFailed.
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }


    /**
     * 获取订单流水
     */
    public static void myTeacherOrderDetail(final Context context, String auth_token,
                                 String teacher_id, String teacher_number, String next_cursor,
                                 final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // teacher_id wins when both are given: with teacher_id "12" and teacher_number "T7" only
        // teacher_id is sent; with both null neither is sent and the request carries only the
        // token and cursor.
        if (teacher_id != null) {
            params.add("teacher_id", teacher_id);
        } else if (teacher_number != null) {
            params.add("teacher_number", teacher_number);
        }
        // The cursor is added here whether or not it is null.
        params.add("next_cursor", next_cursor);
        params.configSignatrue(Constants.GET_MY_TEACHER_DETAIL_ORDER_LIST(), auth_token);
        ClientHolder.client.post(context, Constants.GET_MY_TEACHER_DETAIL_ORDER_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取录播课列表
     */
    public static void studentVideoCourse(final Context context, String auth_token,
                                            String next_cursor, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token",auth_token);
        // As in getOrderDetails, next_cursor is added without a null check.
        params.add("next_cursor",next_cursor);
        // Signed after both fields are added.
        params.configSignatrue(Constants.STUDENT_VIDEO_COURSE(),auth_token);
        ClientHolder.client.post(context, Constants.STUDENT_VIDEO_COURSE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 删除订单
     */
    public static void deleteOrder(final Context context, String purchase_id, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        // The URL is read once into api so the same string is used for signing and for the post.
        String api = Constants.DELETE_ORDER();
        // The token comes from the stored user for this context, so callers need not pass it; the
        // same value fills auth_token and goes to configSignatrue.
        final String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        params.add("auth_token", token);
        // Deletes one order by purchase_id.
        params.add("purchase_id", purchase_id);
        params.configSignatrue(api, token);
        ClientHolder.client.post(context, api, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    // A rejected delete reports the server's code and message, not -1.
                    listener.onFailed(resultModel.code, resultModel.message);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 删除录播课
     */
    public static void deleteVideoCourse(final Context context, String course_numbers, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        // The course-delete endpoint URL is held in api for both signing and posting.
        String api = Constants.STUDENT_VIDEO_COURSE_DELETE();
        final String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        params.add("auth_token", token);
        // course_numbers is one string, so several courses must already be joined by the caller.
        params.add("course_numbers", course_numbers);
        params.configSignatrue(api, token);
        ClientHolder.client.post(context, api, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 订单搜索
     */
    public static void getOrderSearchList(final Context context, String search, String pager, final ApiListener listener){
        MyDebugParams params = new MyDebugParams();
        String api = Constants.ORDER_SEARCH();
        // Token read from UserHolderUtil, as in deleteOrder.
        final String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        params.add("auth_token", token);
        params.add("search", search);
        // The caller's pager string is sent under the key page, not pager.
        params.add("page", pager);
        params.configSignatrue(api, token);
        ClientHolder.client.post(context, api, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Parsed as OrderSearchModel rather than ResultModel; the listener still receives
                // it typed as BaseResultModel, so callers cast it to reach the search fields.
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, OrderSearchModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Connection failure uses the same -1 code as every other call in this class.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }


}
