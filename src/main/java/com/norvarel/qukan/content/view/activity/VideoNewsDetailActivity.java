package com.norvarel.qukan.content.view.activity;

/**
 * 视频详情页: 与文章详情相同, 内容页(H5)中播放视频; 收藏、评论、分享、不喜欢等按视频处理
 */
public class VideoNewsDetailActivity extends NewsDetailActivity {
}
