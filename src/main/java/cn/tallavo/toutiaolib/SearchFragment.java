/*
 * Shows a search box and a grid of hot search tags, with both the search URL template and the tag
 * URL read from the "searchconfig" entry one second after the view is built. Reading the config
 * fills searchUrl and hotTagUrl and then starts the first tag fetch; the Retrofit callback reports
 * back through the Handler, which shows the tag panel and rebuilds the grid, or hides the panel on
 * failure. Searching and tapping a tag both open a URL through AdSdk and log a tracker event.
 * Until a config with the URLs has been read, searching and refreshing do nothing.
 */
package cn.tallavo.toutiaolib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import vellatia.AdSdk;
import vellatia.R;

import cn.tallavo.toutiaolib.model.SearchHotTag;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

import com.google.gson.GsonBuilder;

public class SearchFragment extends Fragment {
    private static final int MSG_SHOW_TAGS = 1;
    private static final int MSG_HIDE_TAGS = 2;
    /**
     * The grid shows at most this many tags, however many the server returns.
     */
    private static final int MAX_TAG_COUNT = 6;
    private View rootView;
    private EditText searchEditText;
    private TextView refreshHotTagView;
    private GridView hotSearchList;
    private SimpleAdapter tagAdapter;
    private View tagView;
    private View clearButton;
    /**
     * Full server result; grid positions index into it directly, since tagData holds its first
     * MAX_TAG_COUNT entries in the same order.
     */
    private List<SearchHotTag> hotTags = new ArrayList<>();
    /**
     * Backing list of the SimpleAdapter, cleared and refilled in place so the one adapter can be
     * reused.
     */
    private List<Map<String, Object>> tagData = new ArrayList<>();
    private String searchUrl;
    private String hotTagUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_search, container, false);
        this.searchEditText = rootView.findViewById(R.id.search);
        this.refreshHotTagView = rootView.findViewById(R.id.refersh_hot_tag);
        this.hotSearchList = rootView.findViewById(R.id.hot_search_list);
        this.clearButton = rootView.findViewById(R.id.search_clear);
        this.tagView = rootView.findViewById(R.id.tagview);
        searchEditText.clearFocus();
        // Must run after the views are found, since the delayed task writes the hint into
        // searchEditText.
        loadSearchConfig();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query shows a toast and returns false, leaving the action
                    // unconsumed and the keyboard open.
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        Toast.makeText(getContext(), "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v
                                .getWindowToken(), 0);
                        // doSearch returns silently when no search URL has been configured, so the
                        // keyboard can close with nothing opened.
                        doSearch(v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        refreshHotTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHotTags();
                AdSdk.getInstance(getContext()).getTracker().trackEvent(getContext(), "search", "reftag");
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.getEditableText().clear();
            }
        });

        hotSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe only while tagData mirrors the head of hotTags; a position beyond
                // MAX_TAG_COUNT cannot occur because the grid never holds more.
                SearchHotTag tag = hotTags.get(position);
                AdSdk.getInstance(SearchFragment.this.getContext()).openUrl(SearchFragment.this.getContext(), tag.kwd, tag.url);
                AdSdk.getInstance(SearchFragment.this.getContext()).getTracker().trackEvent(SearchFragment.this.getContext(), "search", "tagclick");
            }
        });
        return rootView;
    }

    private void loadSearchConfig() {
        // Runs on the main thread through the Handler, so the view writes inside are allowed; the
        // one-second delay gives the config time to become available.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String cfg = AdSdk.getConfig("searchconfig", "");
                if (!TextUtils.isEmpty(cfg)) {
                    try {
                        JSONObject cfgObj = new JSONObject(cfg);
                        searchUrl = cfgObj.optString("searchurl", "");
                        hotTagUrl = cfgObj.optString("hottagurl", "");
                        // A missing "searchhint" key falls back to a built-in hint; a malformed
                        // config throws before the hint is set, so the layout hint and any earlier
                        // URLs stay.
                        String hint = cfgObj.optString("searchhint", "搜你想搜");
                        searchEditText.setHint(hint);
                    } catch (Exception e) {
                    }
                }
                // Called even with no usable config; loadHotTags then returns at once because
                // hotTagUrl is empty.
                loadHotTags();
            }
        }, 1000);
    }

    private void doSearch(String kwd) {
        // No search URL until a valid config has been read: the query goes nowhere.
        if (TextUtils.isEmpty(searchUrl))
            return;
        try {
            // searchUrl is a format template with one %s slot for the URL-encoded keyword; for the
            // keyword "a b" and a template ending in "q=%s" the result ends in "q=a+b".
            String url = String.format(searchUrl, URLEncoder.encode(kwd, "UTF-8"));
            AdSdk.getInstance(getContext()).openUrl(getContext(), kwd, url);
            AdSdk.getInstance(getContext()).getTracker().trackEvent(getContext(), "search", "dosearch");
        } catch (UnsupportedEncodingException e) {
        }
    }

    private void refreshTagList() {
        // Messages can arrive after the fragment has left its activity, and getContext() would
        // then give no context for the adapter.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        tagData.clear();
        for (int i = 0; i < hotTags.size() && i < MAX_TAG_COUNT; i++) {
            Map<String, Object> data = new HashMap<>();
            data.put("key", hotTags.get(i).kwd);
            tagData.add(data);
        }
        // The adapter is created once; later calls reuse it and only notify it, since it already
        // holds tagData.
        if (tagAdapter == null) {
            tagAdapter = new SimpleAdapter(getContext(), tagData, R.layout.tags_text, new String[]{"key"}, new int[]{R.id.tag_key});
            hotSearchList.setAdapter(tagAdapter);
        } else
            tagAdapter.notifyDataSetChanged();
    }

    public void loadHotTags() {
        if (TextUtils.isEmpty(hotTagUrl))
            return;

        // Retrofit needs a base URL; the request itself uses the absolute hot tag URL
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("http://www.baidu.com/").addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create())).build();
        retrofit.create(TagService.class).getTags(hotTagUrl).enqueue(new retrofit2.Callback<List<SearchHotTag>>() {
            @Override
            public void onResponse(Call<List<SearchHotTag>> call, Response<List<SearchHotTag>> response) {
                // An unsuccessful or empty response keeps the previous tags, yet the panel is
                // still shown below with them.
                if (response.isSuccessful() && response.body() != null) {
                    hotTags.clear();
                    hotTags.addAll(response.body());
                }
                handler.sendEmptyMessage(MSG_SHOW_TAGS);
            }

            @Override
            public void onFailure(Call<List<SearchHotTag>> call, Throwable t) {
                handler.sendEmptyMessage(MSG_HIDE_TAGS);
            }
        });
    }

    /**
     * Created with the main looper as the fragment is constructed, so Retrofit callbacks and the
     * config task touch views on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TAGS:
                    tagView.setVisibility(View.VISIBLE);
                    refreshTagList();
                    break;
                case MSG_HIDE_TAGS:
                    tagView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };


    public interface TagService {
        @GET()
        Call<List<SearchHotTag>> getTags(@Url String url);
    }

}
