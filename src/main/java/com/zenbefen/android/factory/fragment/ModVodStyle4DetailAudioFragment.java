package com.zenbefen.android.factory.fragment;

/**
 * 音频节目（旧样式）：与新样式同一个播放界面
 */
public class ModVodStyle4DetailAudioFragment extends ModVodStyle4DetailNewAudioFragment {
}
