/*
 * Base for home fragments that ties each page into page-view statistics and push tracking.
 * onCreate caches the host activity as context, creates an image loader for subclasses and calls
 * setStatTag, where a subclass must set StatService_Tag. onResume and onPause then open and close
 * the tracked page under that tag and report the activity to XGPushManager as started or stopped.
 */
package com.jallario.igisfirst.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.dortanor.library.utils.AsyncImageLoader;

public abstract class BaseFragment extends Fragment {
    public String StatService_Tag;
    public Context context;
    public AsyncImageLoader mAil;

    public abstract void setStatTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mAil = new AsyncImageLoader(getActivity());
        setStatTag();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(context, StatService_Tag);
        XGPushManager.onActivityStoped(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(context, StatService_Tag);
        XGPushManager.onActivityStarted(getActivity());
    }
}
