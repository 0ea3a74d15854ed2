/*
 * Wraps each comment-related server endpoint in one static method. Each method fills a
 * MyDebugParams with form keys, calls configSignatrue with the endpoint URL and auth token, and
 * posts through the shared ClientHolder.client with an anonymous AsyncHttpResponseHandler. On a
 * transport failure every handler reports code -1 with a fixed connection-failure message. On a
 * reply it decodes the body and sends code 1 to listener.onSuccess, and any other code, with the
 * server message, to listener.onFailed. The class keeps no state; the last six methods read the
 * auth token from UserHolderUtil instead of taking it as an argument.
 */
package com.dralania.student.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.CommentV1Model;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

/**
 * 老师评价接口 Api<br>
 * 包括老师评价列表的获取
 * 评价老师功能接口
 */
public class CommentApi {

    /**
     * 老师评价列表
     */
    public static void getTeacherComment(final Context context, String auth_token, String teacherId,
                                  String type, String next_cursor, String comment_type, final ApiListener listener) {
        // The request is a form of string keys, and not every key matches its parameter name:
        // teacherId goes out as teacher_id and the type argument as face_type.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("teacher_id", teacherId);
        params.add("face_type", type);
        params.add("next_cursor", next_cursor);
        params.add("comment_type", comment_type);
        // configSignatrue runs after every key has been added and gets the same URL constant and
        // token used for the post; every method below follows this order except getComment.
        params.configSignatrue(Constants.GET_TEACHER_COMMENT(), auth_token);
        // The post is asynchronous, so this method returns at once and the outcome reaches the
        // caller only through one of the two handler callbacks below.
        ClientHolder.client.post(context, Constants.GET_TEACHER_COMMENT(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) decodes the body with the platform default charset; the full
                // text is kept because it is handed to onSuccess alongside the parsed model.
                String resultString = new String(responseBody);
                // Decoding goes through the app's own gson wrapper, which also receives the
                // context; here only the code and message fields of the result are read.
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, resultString, ResultModel.class);
                // Code 1 is the only success value: a body with code 0 and some message text goes
                // to onFailed(0, text), not to onSuccess.
                if(resultModel.code == 1) {
                    // The raw text travels with the model so the listener can parse any fields
                    // beyond code and message itself.
                    listener.onSuccess(resultModel , resultString);
                } else {
                    // Server rejections keep the server's own code, so callers can tell them apart
                    // from the -1 used for connection failures.
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // -1 is the local code for any transport failure, whatever the HTTP status or
                // error; the status, headers and body are not passed on.
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     * 评价老师
     */
    public static void commentTeacher(final Context context,
                               String auth_token,
                               String purchase_id,
                               String info,
                               String desc_match,
                               String teach_result,
                               String service_attitude,
                               String face_type,
                               String photo_list,
                               String serial_number,
                               String teacher_number,
                               String score,
                               String anonymous,
                               String roomNo,
                               String skip_verify,
                               final ApiListener listener) {
        // Every argument is sent under a snake_case key that matches its parameter name, except
        // roomNo, which goes out as room_no.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("purchase_id", purchase_id);
        params.add("info", info);
        params.add("desc_match", desc_match);
        params.add("teach_result", teach_result);
        params.add("service_attitude", service_attitude);
        params.add("face_type", face_type);
        params.add("photo_list", photo_list);
        params.add("serial_number", serial_number);
        params.add("teacher_number", teacher_number);
        params.add("score", score);
        params.add("anonymous", anonymous);
        params.add("skip_verify", skip_verify);
        params.add("room_no", roomNo);
        // All fourteen add calls are unconditional, so the form always carries the full key set,
        // whatever values the caller supplies.
        params.configSignatrue(Constants.COMMENT_YOUR_TEACHER(), auth_token);
        ClientHolder.client.post(context, Constants.COMMENT_YOUR_TEACHER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    // Same split as every ResultModel-based method: code 1 goes to onSuccess with
                    // the raw text, any other code goes to onFailed with the server message.
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取学生的评论
     *
     * @param mContext
     * @param authToken
     * @param faceType
     * @param nextCursor
     * @param listener
     */
    public static void getComment(Context mContext, String authToken, String faceType, String nextCursor, ApiListener listener) {
        // Only auth_token is always sent; face_type and next_cursor are added only when non-null,
        // so a caller can pass null to leave either key out of the form.
        MyDebugParams params = new MyDebugParams();
        // Here configSignatrue is called before any key is added, the reverse of the order every
        // other method in this class uses.
        params.configSignatrue(Constants.STUDENT_COMMENT(), authToken);
        params.add("auth_token", authToken);
        if (faceType != null) {
            params.add("face_type", faceType);
        }
        if (nextCursor != null) {
            params.add("next_cursor", nextCursor);
        }
        ClientHolder.client.post(mContext, Constants.STUDENT_COMMENT(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                // mContext is captured by the anonymous handler; it is not declared final but is
                // never reassigned, and Java 8 and later accept that as effectively final.
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取订单信息
     * @param mContext
     * @param authToken
     * @param purchase_ID
     * @param listener
     */
    public static void getPurchasedInfo(Context mContext, String authToken, String purchase_ID, final ApiListener listener) {
        // Sends only the token and purchase_id; the purchase details come back inside the
        // ResultModel and the raw JSON text, and both are passed to the listener.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchase_ID);
        params.configSignatrue(Constants.COMMENT_GET_PURCHASE_INFO(), authToken);
        ClientHolder.client.post(mContext, Constants.COMMENT_GET_PURCHASE_INFO(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     * 评价接口
     * @param mContext
     * @param authToken
     * @param listener
     */
    public static void addTeacherCommentList(Context mContext, String authToken, String purchase_ID, final ApiListener listener) {
        // Sends the same two keys as getPurchasedInfo; only the URL constant differs, so the two
        // requests are told apart by endpoint alone.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchase_ID);
        params.configSignatrue(Constants.ADD_TEACHER_COMMENT_LIST(), authToken);
        ClientHolder.client.post(mContext, Constants.ADD_TEACHER_COMMENT_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     *
     * @param mContext 上下文
     * @param authToken 用户token
     * @param commentType 1v1 或者网课传入对应的标签组
     * @param commentTag 选中的标签传入
     * @param course_number 课程编号
     * @param teacher_id 老师编号
     * @param faceType 评价类型
     * @param nextCursor 多页标识
     * @param listener 响应回调
     */
    public static void teacherComment2(Context mContext, String authToken, String faceType, String commentType, String teacher_id, String nextCursor, String commentTag, String course_number, final ApiListener listener) {
        // Arguments are positional in the order faceType, commentType, teacher_id, nextCursor,
        // commentTag, course_number. That order differs from the @param list above, so callers
        // must follow the signature.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("face_type", faceType);
        params.add("comment_type", commentType);
        // teacher_id is sent under the key teacher_number, not teacher_id.
        params.add("teacher_number", teacher_id);
        params.add("next_cursor", nextCursor);
        params.add("comment_tag", commentTag);
        params.add("course_number", course_number);
        // All seven keys are added unconditionally before configSignatrue, so a null cursor or tag
        // is still handed to params.add rather than skipped as in getComment.
        params.configSignatrue(Constants.TEACHER_COMMENT_2(), authToken);
        ClientHolder.client.post(mContext, Constants.TEACHER_COMMENT_2(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });

    }

    // 发布老师评价接口
    public static void postComment(final Context mContext,
                                    String authToken,
                                    String teacherNumber,
                                   String teacher_course_id,
                                    String teachHours,
                                    String faceType,
                                    String descMatch,
                                    String teachResult,
                                    String serviceAttitude,
                                    String lessonWay,
                                    String info,
                                    String photoList,
                                    final ApiListener listener) {
        // Ten form fields plus auth_token. teachHours goes out as teach_hours and lessonWay as
        // lesson_way, while teacher_course_id keeps its parameter name.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("teacher_number", teacherNumber);
        params.add("teacher_course_id" , teacher_course_id);
        params.add("teach_hours", teachHours);
        params.add("face_type", faceType);
        params.add("desc_match", descMatch);
        params.add("teach_result", teachResult);
        params.add("service_attitude", serviceAttitude);
        params.add("lesson_way", lessonWay);
        params.add("info", info);
        params.add("photo_list", photoList);
        params.configSignatrue(Constants.POST_COMMENT(), authToken);
        ClientHolder.client.post(mContext, Constants.POST_COMMENT(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取可以评价的课程列表
     */
    public static void getCanCommentOrderList(final Context mContext, String authToken, String teacherNumber, final ApiListener listener) {
        // Identifies the teacher by teacherNumber and the token alone; no next_cursor key is sent,
        // unlike the list methods around it.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        params.add("teacher_number" , teacherNumber);
        params.configSignatrue(Constants.GET_CAN_COMMENT_ORDER_LIST(), authToken);
        ClientHolder.client.post(mContext, Constants.GET_CAN_COMMENT_ORDER_LIST(), params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     * 赞同老师评论
     */
    public static void supportComment(final Context mContext, String authToken, String commentId, final ApiListener listener) {
        // The comment is named only by comment_id and no action key is sent, unlike
        // getThumbOperate, which spells out object_type and action.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("comment_id", commentId);
        params.configSignatrue(Constants.SUPPORT_COMMENT(), authToken);
        ClientHolder.client.post(mContext, Constants.SUPPORT_COMMENT(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取老师评价列表
     */
    public static void getMyTeacherCommentList(final Context mContext, String authToken, String teacherNumber, String nextCursor, final ApiListener listener) {
        // Paging is driven entirely by next_cursor, which is forwarded unchanged; this method
        // keeps no cursor of its own between calls.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        params.add("teacher_number" , teacherNumber);
        params.add("next_cursor" , nextCursor);
        params.configSignatrue(Constants.GET_MY_TEACHER_COMMENTLIST(), authToken);
        ClientHolder.client.post(mContext, Constants.GET_MY_TEACHER_COMMENTLIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });

    }

    /**
     * 新增老师评论追加
     */
    public static void addCommentAddition(final Context mContext, String auth_token, String comment_id, String info, final ApiListener listener) {
        // Takes the token as an argument. commentAdditional sends the same comment_id and info
        // keys but reads the token from UserHolderUtil and posts to a V1 URL constant.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , auth_token);
        params.add("comment_id" , comment_id);
        params.add("info" , info);
        params.configSignatrue(Constants.ADD_COMMENT_ADDITION(), auth_token);
        ClientHolder.client.post(mContext, Constants.ADD_COMMENT_ADDITION(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     * 根据课程来获取老师评价列表
     */
    public static void getTeacherCommentByCourse(final Context mContext, String auth_token, String course_number, String next_cursor, String comment_tag, final ApiListener listener) {
        // course_number is added last, after next_cursor and comment_tag, even though it comes
        // first among the parameters.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , auth_token);
        params.add("next_cursor" , next_cursor);
        params.add("comment_tag" , comment_tag);
        params.add("course_number" , course_number);
        params.configSignatrue(Constants.GET_TEACHER_COMMENT_BY_COURSE(), auth_token);
        ClientHolder.client.post(mContext, Constants.GET_TEACHER_COMMENT_BY_COURSE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1,"连接失败，请检查网络");
            }
        });
    }

    /**
     * 课程评价接口
     * @param mContext
     * @param auth_token 用户token
     * @param purchase_id 发布的订单ID
     * @param info 评价信息
     * @param course_number 课程编号
     * @param score 分数
     * @param anonymous 是否匿名
     * @param listener 响应回调
     */
    public static void commentVideoCourse(final Context mContext, String auth_token, String purchase_id, String info,
                               String course_number, int score, String anonymous, final ApiListener listener) {
        // The only method in this class with a numeric parameter: score arrives as an int and is
        // converted before it is added.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("purchase_id", purchase_id);
        params.add("info", info);
        params.add("course_number", course_number);
        // String.valueOf turns the int into its decimal text, so a score of 5 is sent as "5" and a
        // negative score keeps its minus sign.
        params.add("score", String.valueOf(score));
        params.add("anonymous", anonymous);
        // The signature and post use COMMENT_YOUR_TEACHER, the same URL constant as
        // commentTeacher. This request adds course_number and leaves out that method's rating,
        // photo and room keys.
        params.configSignatrue(Constants.COMMENT_YOUR_TEACHER(), auth_token);
        ClientHolder.client.post(mContext, Constants.COMMENT_YOUR_TEACHER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取评价列表
     */
    public static void myCommentList(final Context mContext, String authToken, String next_cursor, final ApiListener listener) {
        // Lists by token and next_cursor only. getV1CommentList reaches a V1 URL constant with
        // page, key and value fields instead.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        params.add("next_cursor" , next_cursor);
        params.configSignatrue(Constants.MY_COMMENT_LIST(), authToken);
        ClientHolder.client.post(mContext, Constants.MY_COMMENT_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }

    /**
     * 修改点评
     */
    public static void modifyComment(final Context mContext, String authToken, String comment_id, String photo_list,
                                     String anonymous, String info, String score, final ApiListener listener) {
        // Score and photos are sent here as score and photo_list, whereas commentModify names the
        // same arguments total_score and storage_ids.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        params.add("comment_id" , comment_id);
        params.add("photo_list" , photo_list);
        params.add("anonymous" , anonymous);
        params.add("info" , info);
        params.add("score" , score);
        params.configSignatrue(Constants.MODIFY_COMMENT(), authToken);
        ClientHolder.client.post(mContext, Constants.MODIFY_COMMENT(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }

    /**
     * 获取更多评价
     */
    public static void getMoreComment(final Context mContext, String authToken, String user_id, String course_number, String anonymous,
                               String next_cursor, final ApiListener listener) {
        // Besides the token, sends four caller values unchanged and unconditionally, with
        // next_cursor added last.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        params.add("user_id" , user_id);
        params.add("course_number" , course_number);
        params.add("anonymous" , anonymous);
        params.add("next_cursor" , next_cursor);
        params.configSignatrue(Constants.GET_MORE_COMMENT(), authToken);
        ClientHolder.client.post(mContext, Constants.GET_MORE_COMMENT(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }

    /**
     * 买家评论列表
     */
    public static void getV1CommentList(final Context mContext, String nextCursor, final ApiListener listener) {
        // The token and user number come from the stored user holder rather than from arguments.
        // UserHolderUtil must already hold a user, because getUser().number is read directly.
        String authToken = UserHolderUtil.getUserHolder(mContext).getAutoAuth();
        String userId = UserHolderUtil.getUserHolder(mContext).getUser().number;

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        // The caller's cursor is sent under the key page, not next_cursor as in the older list
        // methods.
        params.add("page" , nextCursor);
        params.add("key" , "STUDENT");
        // key is fixed to STUDENT and value to the current user's number, so a user numbered 1001
        // produces key=STUDENT and value=1001; getVideoCommentList lets the caller choose both.
        params.add("value" , userId);
        params.add("order_by" , "CREATE_TIME");
        // order_by is CREATE_TIME in both V1 list methods, but display_role is "0" here and "2" in
        // getVideoCommentList.
        params.add("display_role" , "0");
        params.configSignatrue(Constants.MY_V1_COMMENT_LIST(), authToken);
        ClientHolder.client.post(mContext, Constants.MY_V1_COMMENT_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                // fastjson is used here so the nested comment_paged object can be reached by name;
                // the gson wrapper path used elsewhere stops at ResultModel.
                JSONObject resultJsonObj = JSONObject.parseObject(resultString);
                // getInteger returns an Integer that is unboxed into int here; that value then
                // drives the same split between code 1 and any other code as the other methods.
                int code = resultJsonObj.getInteger("code");

                if(code == 1) {
                    // result is read as a string and parsed again, which works whether the server
                    // sends result as a JSON object or as JSON text.
                    String resultJsonString = resultJsonObj.getString("result");
                    JSONObject resultJson = JSONObject.parseObject(resultJsonString);
                    // comment_paged is again taken as text and bound straight to CommentV1Model,
                    // so no ResultModel is built on this path.
                    String comment = resultJson.getString("comment_paged");
                    CommentV1Model commentV1Model = JSONObject.parseObject(comment, CommentV1Model.class);
                    // The listener gets a CommentV1Model as its first argument instead of a
                    // ResultModel, plus the whole raw reply, so listeners for this call must
                    // expect that type.
                    listener.onSuccess(commentV1Model , resultString);
                } else {
                    // On a code other than 1, the message comes from the top-level message field,
                    // so the failure path never reads result.
                    listener.onFailed(code , resultJsonObj.getString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }

    /**
     * 评论点赞
     * @param mContext
     * @param id
     * @param listener
     */
    public static void getThumbOperate(final Context mContext, String id, final ApiListener listener) {
        // Reads the token from UserHolderUtil, so the caller supplies only the comment id.
        String authToken = UserHolderUtil.getUserHolder(mContext).getAutoAuth();
        String userId = UserHolderUtil.getUserHolder(mContext).getUser().number;

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        // object_type is always COMMENT and action is always UP; the caller's id goes out as
        // object_id, and this method offers no other action value.
        params.add("object_type" , "COMMENT");
        params.add("object_id" , id);
        params.add("action" , "UP");
        params.configSignatrue(Constants.MY_V1_COMMENT_THUMB_OPERATE(), authToken);
        ClientHolder.client.post(mContext, Constants.MY_V1_COMMENT_THUMB_OPERATE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                JSONObject resultJsonObj = JSONObject.parseObject(resultString);
                int code = resultJsonObj.getInteger("code");

                if(code == 1) {
                    // No model is built on success: the raw reply string is passed as both
                    // listener arguments, so the first argument here is a String.
                    listener.onSuccess(resultString , resultString);
                } else {
                    listener.onFailed(code , resultJsonObj.getString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }

    /**
     * 评论追加
     * @param mContext
     * @param commentId
     * @param info
     * @param listener
     */
    public static void commentAdditional(final Context mContext, String commentId, String info, final ApiListener listener) {
        // The token comes from UserHolderUtil; the key names comment_id and info are the same as
        // in addCommentAddition, but the URL constant is the V1 one.
        String authToken = UserHolderUtil.getUserHolder(mContext).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        params.add("comment_id" , commentId);
        params.add("info" , info);
        params.configSignatrue(Constants.MY_V1_COMMENT_ADDITIONAL(), authToken);
        ClientHolder.client.post(mContext, Constants.MY_V1_COMMENT_ADDITIONAL(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    listener.onSuccess(resultModel , resultString);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }

    /**
     * 评论修改
     * @param mContext
     * @param commentId
     * @param info
     * @param score
     * @param photo
     * @param anonymous
     * @param listener
     */
    public static void commentModify(final Context mContext, String commentId, String info, String score, String photo, String anonymous, final ApiListener listener) {
        String authToken = UserHolderUtil.getUserHolder(mContext).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        params.add("comment_id" , commentId);
        params.add("info" , info);
        // score and photo go out as total_score and storage_ids. photo is a single string, so any
        // list of stored items must already be joined by the caller.
        params.add("total_score" , score);
        params.add("storage_ids" , photo);
        params.add("anonymous" , anonymous);
        params.configSignatrue(Constants.MY_V1_COMMENT_MODIFY(), authToken);
        ClientHolder.client.post(mContext, Constants.MY_V1_COMMENT_MODIFY(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    // Unlike most methods, onSuccess receives the server message as its second
                    // argument instead of the raw reply text, so the listener cannot re-read the
                    // body from it.
                    listener.onSuccess(resultModel , resultModel.message);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }

    /**
     * 评论保存
     * @param mContext
     * @param purchaseId
     * @param info
     * @param score
     * @param photo
     * @param anonymous
     * @param skipVerify "1" after the user chose to go on past the rating warning (7000); null sends no flag
     * @param listener
     */
    public static void commentSave(final Context mContext, String purchaseId, String info, String score, String photo, String anonymous, String skipVerify, final ApiListener listener) {
        // Same key set as commentModify, plus skip_verify, but identifies the target by
        // purchase_id instead of comment_id.
        String authToken = UserHolderUtil.getUserHolder(mContext).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        params.add("purchase_id" , purchaseId);
        params.add("info" , info);
        params.add("total_score" , score);
        params.add("storage_ids" , photo);
        params.add("anonymous" , anonymous);
        params.add("skip_verify" , skipVerify);
        params.configSignatrue(Constants.MY_V1_COMMENT_SAVE(), authToken);
        ClientHolder.client.post(mContext, Constants.MY_V1_COMMENT_SAVE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(mContext, resultString, ResultModel.class);
                if(resultModel.code == 1) {
                    // As in commentModify, success hands the listener the server message. A code
                    // other than 1, such as 7000, reaches onFailed unchanged, and there a caller
                    // can respond before resending with skipVerify set.
                    listener.onSuccess(resultModel , resultModel.message);
                } else {
                    listener.onFailed(resultModel.code , resultModel.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }

    /**
     * 视频课程评价列表
     */
    public static void getVideoCommentList(final Context mContext, String key, String value, String next_cursor, String comment_tag, final ApiListener listener) {
        // Same request shape as getV1CommentList, but the key and value pair and comment_tag come
        // from the caller, and display_role is "2".
        String authToken = UserHolderUtil.getUserHolder(mContext).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token" , authToken);
        params.add("page" , next_cursor);
        params.add("key" , key);
        params.add("value" , value);
        params.add("order_by" , "CREATE_TIME");
        params.add("display_role" , "2");
        // comment_tag is forwarded as given; it is the one key this request has that
        // getV1CommentList lacks.
        params.add("comment_tag" , comment_tag);
        params.configSignatrue(Constants.MY_V1_COMMENT_LIST_VIDEO(), authToken);
        ClientHolder.client.post(mContext, Constants.MY_V1_COMMENT_LIST_VIDEO(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultString = new String(responseBody);
                // Parsing repeats getV1CommentList step for step: the top-level code, then result
                // re-parsed from text, then comment_paged bound to CommentV1Model.
                JSONObject resultJsonObj = JSONObject.parseObject(resultString);
                int code = resultJsonObj.getInteger("code");

                if(code == 1) {
                    String resultJsonString = resultJsonObj.getString("result");
                    JSONObject resultJson = JSONObject.parseObject(resultJsonString);
                    String comment = resultJson.getString("comment_paged");
                    CommentV1Model commentV1Model = JSONObject.parseObject(comment, CommentV1Model.class);
                    listener.onSuccess(commentV1Model , resultString);
                } else {
                    listener.onFailed(code , resultJsonObj.getString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures map to -1 here as well, so every method in the class shares
                // one failure code for network errors.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }
}
