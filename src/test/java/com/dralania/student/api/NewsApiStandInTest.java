package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** The learning headlines (channels, a channel's news, the reader's own channel bar) and teachers' articles on the stand-in. */
public class NewsApiStandInTest extends SignedInStandIn {

    @Test
    public void ownChannelBarOrdersTheHeadlines() throws Exception {
        AuthApiStandInTest.StandIn.Answer bar = answer();
        NewsApi.uploadCustomChannel(context, token, "3,5", bar);
        bar.ok();
        AuthApiStandInTest.StandIn.Answer header = answer();
        NewsApi.getNewsHeader(context, token, header);
        ResultDataModel channels = header.ok();
        assertEquals("留学", channels.channel_list.get(0).name);
        assertTrue(channels.channel_list.get(1).visible);
        assertEquals("推荐", channels.other_channels.get(0).name); // the channels off the bar
        AuthApiStandInTest.StandIn.Answer body = answer();
        NewsApi.getNewsBody(context, token, "2", "2", body);
        assertEquals(1, body.ok().article_list.size());
        assertEquals(0, body.ok().has_more);

        AuthApiStandInTest.StandIn.Answer unknown = answer();
        NewsApi.uploadCustomChannel(context, token, "3,42", unknown);
        assertEquals(6101, unknown.failure());
    }

    @Test
    public void teachersArticlesNewestFirst() throws Exception {
        AuthApiStandInTest.StandIn.Answer articles = answer();
        NewsApi.getTeacherArticleList(context, token, "200001", null, articles);
        assertEquals("王建国的文章", articles.ok().title);
        assertEquals("错题本怎么用", articles.ok().article_list.get(0).headline);

        AuthApiStandInTest.StandIn.Answer unknown = answer();
        NewsApi.getTeacherArticleList(context, token, "299999", null, unknown);
        assertEquals(5001, unknown.failure());
    }
}
