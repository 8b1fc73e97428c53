/*
 * Loads the video categories once into a RecyclerView and shows a VideoTemplateListFragment for
 * the selected category in the fragment container. After the request returns, the first category
 * is shown automatically. Fragments are cached in fragmentMap by cid, so switching back to a
 * category reuses its existing instance.
 */
package com.altavio.sharehelper.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.selvenor.fragment.RootFragment;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.VideoClassifyAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.VideoClassifyEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.ui.fragment.VideoTemplateListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTemplateListActivity extends ToolBarBaseActivity {

    RecyclerView recyclerView;
    FrameLayout fragment_container;

    VideoClassifyAdapter classifyAdapter;
    /**
     * This list is shared with the adapter and filled only by getVideoClassify.
     */
    List<VideoClassifyEntity> classifyDataList;
    /**
     * Maps a cid to its fragment so that each category is created once.
     */
    Map<String,RootFragment> fragmentMap;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_template_list;
    }

    @Override
    protected void initView() {
        initToolBar("短视频");
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        fragmentMap = new HashMap<>();

        classifyDataList = new ArrayList<>();
        classifyAdapter = new VideoClassifyAdapter(this,classifyDataList);
        recyclerView.setAdapter(classifyAdapter);

        getVideoClassify();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        classifyAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click shows the clicked category's fragment, creating it on the first visit.
                addAndShowFragmentByClassify(classifyAdapter.getItem(position));
            }
        });
    }

    private void getVideoClassify(){
        HttpPost("http://api.sharehelper.example/index.php/Home/Video/videoCategory", HttpRequest.videoClassify(), false, new HttpCallBack<ResponseModel<List<VideoClassifyEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<VideoClassifyEntity>> responseModel) {
                Logger("视频分类列表："+responseModel.toString());
                if(1 == responseModel.getCode()){
                    List<VideoClassifyEntity> tabs = responseModel.getResult();
                    // On a non-1 code the message is shown, and notifyTabsChange still runs with
                    // whatever the list holds.
                    if(tabs != null)classifyDataList.addAll(tabs);
                }else{
                    Toast(responseModel.getMessage());
                }
                notifyTabsChange();
            }
        });
    }

    private void notifyTabsChange(){
        classifyAdapter.notifyDataSetChanged(classifyDataList);
        // The first item is shown by default. addAndShowFragmentByClassify ignores a null entity.
        addAndShowFragmentByClassify(classifyAdapter.getItem(0));
    }

    private void addAndShowFragmentByClassify(VideoClassifyEntity classifyEntity){
        // The null check covers a missing item, so no fragment or map entry is created for it.
        if(classifyEntity != null){
            if(!fragmentMap.containsKey(classifyEntity.getCid())){
                VideoTemplateListFragment videoListFragment = new VideoTemplateListFragment();
                videoListFragment.setCurrentClassify(classifyEntity);
                fragmentMap.put(classifyEntity.getCid(),videoListFragment);
            }
            RootFragment fragment = fragmentMap.get(classifyEntity.getCid());
            // Every call passes a fresh transaction, together with either the cached fragment or
            // the one just created.
            addOrShowFragment(getSupportFragmentManager().beginTransaction(),fragment,R.id.fragment_container);
        }

    }

}
