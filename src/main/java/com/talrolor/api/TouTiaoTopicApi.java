package com.talrolor.api;

import android.content.Context;

import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.ToutiaoApplication;

import java.io.File;
import java.util.List;

/**
 * Topic, comment, video, course and misc endpoints. Each method builds its fields, signs them with
 * configSig as the last step, then sends a relative path through BaseApi DoPost, DoGet or
 * XXTT_DoPost.
 */
public class TouTiaoTopicApi extends BaseApi {
	public void GetTopicList(Context context, ApiListener listener, int page, int size){
		MyRequestParam params = new MyRequestParam();
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		// Reads the static current channel at call time, so the result follows whatever channel is
		// selected when the request is built.
		params.put("channelId", String.valueOf(ToutiaoApplication.currentChannelId));
		params.configSig();
		DoPost(context,"topic/list", params, listener);
	}
	public void AddTopicFeed(int topicId,String content,List<String> imageList,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("topicId",String.valueOf(topicId));
		params.put("content", content);
		// The pictures field is omitted entirely for a null or empty list rather than sent blank.
		// Otherwise the names are joined with ','.
		if(imageList != null && imageList.size() > 0){
			params.put("pictures", StringUtils.listToString(imageList, ','));
		}
		params.configSig();
		DoPost(context,"topic/ugc/add", params, listener);
	}
	public void GetFeedList(Context context,ApiListener listener,int topicId,int page,int size){
		MyRequestParam params = new MyRequestParam();
		params.put("topicId",String.valueOf(topicId));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		params.configSig();
		DoPost(context,"topic/ugc/feed", params, listener);
	}
	
	public void DelUgcFeed(int id,int topicId,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("id", String.valueOf(id));
		params.put("topicId",String.valueOf(topicId));
		params.configSig();
		DoPost(context,"topic/ugc/del", params, listener);
	}

	public void GetSpecialTopic(int topicId,int specialId,int page,
			int size,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("topicId", String.valueOf(topicId));
		params.put("specialId", String.valueOf(specialId));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		params.configSig();
		DoPost(context,"topic/special", params, listener);
	}
	
	/**
	 *	添加评论
	 * @param feedId	条目Id
	 * @param comment	评论内容，为空时不发送
	 * @param topicType 文章类型
	 * @param commentid 当前评论Id
	 * @param commentType 父级评论类型
	 * @param commentRootId 评论根ID，为-1时不发送
	 * @param context
	 * @param listener
	 */
	public void AddComment(long feedId,String comment,int topicType,
			long commentid,int commentType,long commentRootId, Context context,
			XXTT_ApiListener listener){
		// An empty comment sends nothing and calls no listener method, so the UI gets no callback
		// for it.
		if(!StringUtils.isEmpty(comment)){
			MyRequestParam params = new MyRequestParam();
			// The feed id travels under the server's "topicId" name.
			params.put("topicId", String.valueOf(feedId));
			params.put("comment", comment);
			params.put("topicType", String.valueOf(topicType));
			params.put("commentId", String.valueOf(commentid));
			params.put("commentType", String.valueOf(commentType));
			// -1 marks "no root comment" and keeps the field out of the request. Any other value,
			// including 0, is sent.
			if(commentRootId != -1)
			{
				params.put("commentRootId", String.valueOf(commentRootId));
			}
			params.configSig();
			// This is the only call here that uses XXTT_DoPost, so its listener must be an
			// XXTT_ApiListener.
			XXTT_DoPost(context, "comment/add", params, listener);
		}
	}
	/**
	 * 评论列表
	 * @param feedId  条目ID
	 * @param topicType 文章类型
	 * @param page 分页
	 * @param size 条数
	 * @param context
	 * @param listener
	 */
	public void GetCommentList(long feedId,int topicType,int page,int size,
			Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("topicId",  String.valueOf(feedId));
		params.put("topicType", String.valueOf(topicType));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		params.configSig();
		DoPost(context, "comment/list", params, listener);
	}
	
	/**
	 * 	二级评论详情
	 * @param commentId 评论ID
	 * @param page 分页
	 * @param size 条数
	 * @param context
	 * @param listener 
	 */
	public void GetCommentDetail(int commentId,int page,int size,
			Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("commentId", String.valueOf(commentId));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		params.configSig();
		DoPost(context, "comment/detail", params, listener);
	}
	
	/**
	 * 删除评论
	 * @param id 
	 * @param context
	 * @param listener
	 */
	public void CommentDelete(int id,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("id", String.valueOf(id));
		params.configSig();
		DoPost(context, "comment/delete", params, listener);
	}

	/**
	 * 图片上传
	 * @param fileName
	 * @param data  图片文件
	 * @param context
	 * @param listener
	 */
	public void UploadImg(String fileName,File data,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("userId", ToutiaoApplication.userId);
		params.put("fileName", fileName);
		// The File object itself is put, not a path string like the other fields.
		params.put("data", data);
		params.put("source", "app");
		params.configSig();
		DoPost(context, "upload/img", params, listener);
	}
	
	/**
	 * 点赞操作
	 * @param feedId
	 * @param favor 是否点赞
	 * @param topicType 文章类型
	 * @param context
	 * @param listener
	 */
	public void Praise(long feedId,int favor,int topicType,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("topicId", String.valueOf(feedId));
		params.put("topicType", String.valueOf(topicType));
		params.put("favor", String.valueOf(favor));
		params.configSig();
		DoPost(context, "favor/up", params, listener);
	}
	
	/**
	 * 获取视频分类，type 2 视频
	 * @param context
	 * @param listener
	 */
	public void VideoClassify(Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("channelId", String.valueOf(ToutiaoApplication.currentChannelId));
		// The type is fixed at 2 here; CourseChannel sends the same fixed value to its own path.
		params.put("type", String.valueOf(2));
		params.configSig();
		DoPost(context, "channel/classify", params, listener);
	}
	
	/**
	 * 获取视频列表
	 * @param subChannelId 子频道ID
	 * @param direction 分页：滑动方向
	 * @param page 分页
	 * @param size 条数
	 * @param curTime 分页：当前时间
	 * @param order 排序
	 * @param context
	 * @param listener
	 */
	public void GetVideoList(int subChannelId,int direction,int page,int size,
			long curTime,int order,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("channelId", String.valueOf(ToutiaoApplication.currentChannelId));
		params.put("subChannelId", String.valueOf(subChannelId));
		params.put("direction", String.valueOf(direction));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		params.put("curTime", String.valueOf(curTime));
		params.put("order", String.valueOf(order));
		params.configSig();
		DoPost(context, "video/list", params, listener);
	}	
	/**
	 * Same fields as GetVideoList minus "order", sent to the listV2 path.
	 */
	public void GetVideoListV2(int subChannelId,int direction,int page,int size,
			long curTime,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("channelId", String.valueOf(ToutiaoApplication.currentChannelId));
		params.put("subChannelId", String.valueOf(subChannelId));
		params.put("direction", String.valueOf(direction));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		params.put("curTime", String.valueOf(curTime));
		params.configSig();
		DoPost(context, "video/listV2", params, listener);
	}
	/***
	 * 获取视频详情
	 * @param videoId  视频id
	 * @param context
	 * @param listener
	 */
	public void VideoDetail(int videoId,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		// The videoId argument is sent as "videoSetId".
		params.put("videoSetId", String.valueOf(videoId));
		params.configSig();
		DoPost(context, "video/detail", params, listener);
	}

	/**
	 * 获取视频播放地址（GET 请求）
	 * @param context
	 * @param sId 套集ID
	 * @param vId 选集ID
	 * @param type 清晰度类型
	 * @param listener
	 */
	public void VideoPlayUrl(Context context,long sId,long vId,int type,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("videoSetId", String.valueOf(sId));
		params.put("videoId", String.valueOf(vId));
		params.put("type", String.valueOf(type));
		params.configSig();
		// Uses GET, while VideoGetUrl sends the same three fields to the same path by POST.
		DoGet(context, "video/getUrl", params, listener);
	}
	/**
	 * 获取视频详情 ver2
	 * @param videoId
	 * @param context
	 * @param listener
	 */
	public void VideoDetail2(int videoId,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("videoSetId", String.valueOf(videoId));
		params.configSig();
		DoPost(context, "video/detailV2", params, listener);
	}
	
	/**
	 * 评论举报
	 * @param feedId 条目ID
	 * @param type 举报类型
	 * @param context
	 * @param listener
	 */
	public void CommentReport(int feedId,int type,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("feedId", String.valueOf(feedId));
		params.put("type", String.valueOf(type));
		params.configSig();
		DoPost(context, "common/report", params, listener);
	}
	
	/**
	 * 搜索
	 * @param keyWord 查询词语
	 * @param mode 搜索类型
	 * @param page 分页
	 * @param size 条数
	 * @param context
	 * @param listener
	 */
	public void Search(String keyWord,int mode,int page ,int size,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("keyWord", keyWord);
		params.put("mode", String.valueOf(mode));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		params.configSig();
		DoPost(context, "search", params, listener);
	}
	
	/**
	 * 搜索推荐
	 * @param key 搜索关键词
	 * @param itemId ID
	 * @param itemType 类型
	 * @param feedId 分页用的条目ID
	 * @param type 类型
	 * @param size 条数
	 */
	public void SearchREC(String key,long itemId,long itemType,long feedId,int type,int size,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("key", key);
		params.put("feedId", String.valueOf(feedId));
		params.put("type", String.valueOf(type));
		params.put("size", String.valueOf(size));
		params.put("itemId", String.valueOf(itemId));
		params.put("itemType", String.valueOf(itemType));
		params.configSig();
		DoPost(context, "search/rec", params, listener);
	}
	
	/**
	 * 收藏/取消收藏
	 * @param topicId ID
	 * @param topicType 类型 
	 * @param favor 是否收藏
	 * @param context
	 * @param listener
	 */
	public void Collect(long topicId,int topicType,int favor,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		// The topicId and topicType arguments are sent as "itemId" and "itemType".
		params.put("itemId", String.valueOf(topicId));
		params.put("itemType", String.valueOf(topicType));
		params.put("favor", String.valueOf(favor));
		params.configSig();
		DoPost(context, "favor/collect", params, listener);
	}
	
	/**
	 * 推送绑定
	 * @param pushChannel 渠道
	 * @param pushId push登陆获取的ID
	 * @param context
	 * @param listener
	 */
	public void PushBind(int pushChannel,String pushId,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("pushChannel", String.valueOf(pushChannel));
		// String.valueOf on a null pushId yields the four-letter text "null", which would be sent
		// as the id.
		params.put("pushId", String.valueOf(pushId));
		params.configSig();
		DoPost(context, "message/push/bind", params, listener);
	}
	
	/**
	 * 推送解除绑定
	 * @param context
	 * @param listener
	 */
	public void PushunBind(Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		// No fields are added; the request carries only what configSig supplies.
		params.configSig();
		DoPost(context, "message/push/unBind", params, listener);
	}
	
	/**
	 * 意见反馈
	 * @param content 内容
	 * @param contact 联系方式
	 * @param context
	 * @param listener
	 */
	public void FeedBack(String content,String contact,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("content", content);
		params.put("contact", contact);
		params.configSig();
		// Same path and fields as the static TouTiaoApi.userFeedback, but routed through DoPost.
		DoPost(context, "user/feedback", params, listener);
	}
	
	
	/**
	 * 绑定手机号
	 * @param phoneNo 手机号
	 * @param captcha 验证码
	 * @param context
	 * @param listener
	 */
	public void BindPhone(String phoneNo,String captcha,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("phoneNo", phoneNo);
		params.put("captcha", captcha);
		params.configSig();
		DoPost(context, "user/bind/phoneNo", params, listener);
	}
	
	/**
	 * 获取帖子评论详情
	 * @param feedId 帖子ID
	 * @param page 分页
	 * @param size 条数
	 * @param context
	 * @param listener
	 */
	public void GetFeedDetail(int feedId,int page,int size,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("feedId", String.valueOf(feedId));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		params.configSig();
		DoPost(context, "topic/ugc/detail", params, listener);
	}
	
	/**
	 * 分享计数
	 * @param topicId 类型
	 * @param id 贴子ID
	 * @param context
	 * @param listener 
	 */
	public void ShareAdd(int topicId,int id,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		// Per the doc above, topicId carries the type, and id the post id.
		params.put("topicId", String.valueOf(topicId));
		params.put("id", String.valueOf(id));
		params.configSig();
		DoPost(context, "topic/ugc/share/add", params, listener);
	}
	
	/**
	 * 判断手机号是否绑定
	 * @param phoneNo 手机号码
	 * @param context
	 * @param listener
	 */
	public void PhoneIsBind(String phoneNo,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("phoneNo", phoneNo);
		params.configSig();
		DoPost(context, "user/bind/phone/before", params, listener);
	}
	
	/**
	 * 版本升级
	 * @param context
	 * @param listener
	 */
	public void CommonVersion(Context context , ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.configSig();
		DoPost(context, "common/upgrade", params, listener);
	}
	
	/**
	 * 视频-课程 播放地址
	 * @param videoSetId 套集ID
	 * @param videoId 选集ID
	 * @param type 视频质量
	 * @param context 
	 * @param listener
	 */
	public void VideoGetUrl(long videoSetId,long videoId,int type,Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("videoSetId", String.valueOf(videoSetId));
		params.put("videoId", String.valueOf(videoId));
		params.put("type", String.valueOf(type));
		params.configSig();
		DoPost(context, "video/getUrl", params, listener);
	}
	
	/**
	 * 视频横幅
	 * @param context
	 * @param listen
	 */
	public void VideoBanner(Context context,ApiListener listen){
		MyRequestParam params = new MyRequestParam();
		params.put("channelId", String.valueOf(ToutiaoApplication.currentChannelId));
		params.configSig();
		DoPost(context, "video/banner", params, listen);
	}
	
	/**
	 * 视频推荐
	 * @param context
	 * @param listen
	 */
	public void VideoRec(Context context,ApiListener listen){
		MyRequestParam params = new MyRequestParam();
		params.put("channelId", String.valueOf(ToutiaoApplication.currentChannelId));
		params.configSig();
		DoPost(context, "video/rec", params, listen);
	}
	
	/**
	 * 视频推荐更多
	 * @param moduleId 模块ID 
	 * @param page
	 * @param context
	 * @param listen
	 */
	public void VideoRecMore(int moduleId,int page,Context context,ApiListener listen){
		MyRequestParam params = new MyRequestParam();
		params.put("moduleId", String.valueOf(moduleId));
		params.put("page", String.valueOf(page));
		params.configSig();
		DoPost(context, "video/rec/more", params, listen);
	}
	
	
	/**
	 * 课程列表
	 * @param channelId 科目ID
	 * @param page
	 * @param context
	 * @param listen
	 */
	public void CourseList(long channelId,int page,Context context,ApiListener listen){
		MyRequestParam params = new MyRequestParam();
		// The one channelId argument fills both "moduleId" and "channelId". Page size is fixed at
		// 20.
		params.put("moduleId", String.valueOf(channelId));
		params.put("channelId", String.valueOf(channelId));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(20));
		params.configSig();
		DoPost(context, "course/list", params, listen);
	}
	
	/**
	 * 课程分类
	 * @param context
	 * @param listener
	 */
	public void CourseChannel(Context context,ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("channelId", String.valueOf(ToutiaoApplication.currentChannelId));
		params.put("type", String.valueOf(2));
		params.configSig();
		DoPost(context, "course/channel", params, listener);
	}
	
	/**
	 * 课程加入
	 * @param videoSetId  课程视频ID
	 * @param context
	 * @param listener
	 */
	public void CourseAdd(long videoSetId , Context context , ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		// CourseAdd also sends the current channel, while CourseDel sends only the video set id.
		params.put("channelId", String.valueOf(ToutiaoApplication.currentChannelId));
		params.put("videoSetId", String.valueOf(videoSetId));
		params.configSig();
		DoPost(context, "course/add", params, listener);
	}
	
	/**
	 * 课程删除
	 * @param videoSetId  课程视频ID
	 * @param context
	 * @param listener
	 */
	public void CourseDel(long videoSetId , Context context , ApiListener listener){
		MyRequestParam params = new MyRequestParam();
		params.put("videoSetId", String.valueOf(videoSetId));
		params.configSig();
		DoPost(context, "course/del", params, listener);
	}
}
