package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dralania.student.model.CloudPlayHistoryModel;
import com.dralania.student.model.PlayHistoryModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** Video courses, replays of ended lessons and the cloud play history of 林小雨 on the server stand-in. */
public class VideoApiStandInTest extends SignedInStandIn {

    /** Any call's answer: the model handed on (null for the raw replies) and the raw text, or the failure code. */
    static class Reply implements ApiListener {
        Object model;
        String source;
        Integer code;

        public void onSuccess(Object model, String source) {
            this.model = model;
            this.source = source;
        }

        public void onFailed(int code, String message) {
            this.code = code;
        }

        Reply await() throws InterruptedException {
            for (int i = 0; i < 500 && source == null && code == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            if (source == null && code == null) throw new AssertionError("no answer");
            return this;
        }

        ResultDataModel ok() throws InterruptedException {
            return ((ResultModel) model()).result;
        }

        Object model() throws InterruptedException {
            if (await().code != null) throw new AssertionError("failed: " + code);
            return model;
        }

        /** A raw reply's "result" (ReplayApi, getLiveVideoInfo ...), after checking its code. */
        JSONObject raw() throws InterruptedException {
            JSONObject reply = JSONObject.parseObject(await().source);
            assertEquals(1, reply.getIntValue("code"));
            return reply;
        }

        int failure() throws InterruptedException {
            return await().code;
        }
    }

    @Test
    public void freeCourseIsAddedOnceAndOpensItsLessons() throws Exception {
        Reply before = new Reply();
        VideoApi.getVideoCourseDetail(context, token, "300101", before);
        assertTrue(before.ok().video_course_info.is_free);
        assertFalse(before.ok().has_add_course);
        assertEquals("0", before.ok().video_course_info.video_items.get(0).pay_status);
        Reply add = new Reply();
        VideoApi.addFree(context, token, "300101", add);
        add.ok();
        Reply after = new Reply();
        VideoApi.getVideoCourseDetail(context, token, "300101", after);
        assertTrue(after.ok().has_add_course);
        assertEquals("1", after.ok().video_course_info.video_items.get(0).pay_status);
        Reply anonymous = new Reply();
        VideoApi.addFree(context, null, "300101", anonymous);
        assertEquals(1003, anonymous.failure());

        Reply replayCourse = new Reply();
        VideoApi.checkVideoCourseIsLiveBack(context, "300102", replayCourse);
        assertEquals(1, replayCourse.raw().getJSONObject("result").getJSONObject("data").getIntValue("is_playback_video_course"));
    }

    @Test
    public void instalmentChoiceMakesTheOrderAndPayingOpensTheCourse() throws Exception {
        Reply detail = new Reply();
        VideoApi.getVideoCourseDetail(context, token, "300004", detail);
        assertEquals("6", detail.ok().video_course_info.staging.data.fenqi_detail.get(1).periods);
        assertFalse(detail.ok().has_buy_course);
        Reply unknownPlan = new Reply();
        VideoApi.setFenqiChoice(context, token, "300004", "12", unknownPlan);
        assertEquals(5304, unknownPlan.failure());
        Reply choice = new Reply();
        VideoApi.setFenqiChoice(context, token, "300004", "6", choice);
        String purchase = choice.ok().purchase_id;
        Reply locked = new Reply();
        VideoApi.getLiveVideoInfo(context, "730002", locked);
        assertEquals(5306, JSONObject.parseObject(locked.await().source).getIntValue("code"));

        server.setOrderPaid(purchase);
        Reply bought = new Reply();
        VideoApi.getVideoCourseDetail(context, token, "300004", bought);
        assertEquals(purchase, bought.ok().purchase_id_video);
        assertTrue(bought.ok().has_buy_course);
        assertTrue(bought.ok().within_expire);
        Reply media = new Reply();
        VideoApi.getLiveVideoInfo(context, "730002", media);
        assertTrue(media.raw().getJSONObject("result").getJSONObject("video_info").getJSONObject("play_info")
                .getJSONObject("low").getString("url").endsWith("/media/730002/low.mp4"));
    }

    @Test
    public void endedLessonsOfOwnCoursesHaveReplays() throws Exception {
        Reply mine = new Reply();
        VideoApi.getPlayBackList(context, token, "1", "0", mine);
        assertEquals("高中数学函数专题", mine.ok().playback_list.get(0).title);
        assertEquals("2", mine.ok().class_pb_count);
        Reply schedules = new Reply();
        VideoApi.getPlayBack(context, token, "300001", schedules);
        assertEquals(1, schedules.ok().query_playback_schedules.size());
        assertEquals("710001", schedules.ok().query_playback_schedules.get(0).bj_cloud_params.room_no);
        assertEquals("2027-12-02", schedules.ok().query_playback_schedules.get(0).expire_time);
        Reply play = new Reply();
        VideoApi.getCloudPlaybackInfo(context, token, "710001", "0", play);
        assertTrue(play.ok().lesson_list.get(0).can_download);
        assertFalse(play.ok().lesson_list.get(1).can_download);
        assertEquals("1", play.ok().course_detail.play_count);
        Reply notYet = new Reply();
        VideoApi.getCloudPlaybackInfo(context, token, "710101", "1", notYet);
        assertEquals(5402, notYet.failure());
        Reply replayCourse = new Reply();
        VideoApi.getCloudVideoCourseInfo(context, token, "300102", replayCourse);
        assertEquals("710001", replayCourse.ok().lesson_list.get(0).class_id);

        Reply list = new Reply();
        ReplayApi.requestReplayVideoList(context, "300001", list);
        assertEquals("710001", list.raw().getJSONArray("result").getJSONObject(0).getString("media_id"));
        Reply info = new Reply();
        ReplayApi.requestReplayVideoInfo(context, "300001", "710001", info);
        assertEquals("v710001", info.raw().getJSONObject("result").getString("video_id"));
        Reply download = new Reply();
        ReplayApi.requestLiveReplayVideoInfo(context, "710001", download);
        assertTrue(download.raw().getJSONObject("result").getJSONObject("package_info").getLongValue("package_size") > 0);
    }

    private static PlayHistoryModel played(String course, String section, long time) {
        PlayHistoryModel m = new PlayHistoryModel();
        m.course_type = 2;
        m.course_number = course;
        m.section_number = section;
        m.update_time = time;
        m.play_time = 120;
        m.duration = 5400;
        m.index = 1;
        return m;
    }

    @Test
    public void cloudHistoryKeepsTheNewestPlayOfEachCourse() throws Exception {
        Reply upload = new Reply();
        List<PlayHistoryModel> plays = Arrays.asList(played("300004", "730001", 100), played("300001", "710001", 200));
        PlayHistoryApi.uploadHistory(context, plays, upload);
        assertEquals(2, ((List<?>) upload.model()).size());
        Reply sync = new Reply();
        PlayHistoryApi.syncCloudHistory(context, 1, sync);
        CloudPlayHistoryModel cloud = (CloudPlayHistoryModel) sync.model();
        assertEquals("300001", cloud.list.get(0).course_number);
        assertEquals("高中数学函数专题", cloud.list.get(0).course_name);
        assertFalse(cloud.pager.hasMore);
        Reply schedules = new Reply();
        VideoApi.getPlayBack(context, token, "300001", schedules);
        assertEquals(120, schedules.ok().query_playback_schedules.get(0).video_play_history.playTime);

        Reply delete = new Reply();
        PlayHistoryApi.deleteHistory(context, "300001", delete);
        delete.model();
        Reply left = new Reply();
        PlayHistoryApi.syncCloudHistory(context, 1, left);
        assertEquals("300004", ((CloudPlayHistoryModel) left.model()).list.get(0).course_number);
        assertEquals(1, ((CloudPlayHistoryModel) left.model()).list.size());
    }
}
