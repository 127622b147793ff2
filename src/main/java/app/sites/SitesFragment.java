/*
 * Shows a two-column grid of sites read from a JSON feed whose URL and cache-key tab name come
 * from the fragment arguments. onCreateView fills the shared items list either from a Volley GET
 * on first run, behind a non-cancelable progress dialog, or from JSON cached in default
 * SharedPreferences, refreshing that cache in the background. SiteAdapter renders items, showing a
 * locally stored image by file name before Glide loads the remote one. Taps go through
 * ItemClickListener to openSite, and the end of scroll gestures on the ObservableRecyclerView
 * hides or shows the action bar.
 */
package app.sites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jobs.core.model.SiteItem;
import app.jobs.core.recycler.GridSpacingDecoration;
import app.jobs.core.recycler.RecyclerTouchListener;
import app.jobs.core.util.NetworkUtils;
import app.shared.util.helper.StringUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.allinone.jobsinuae.R;
import com.allinone.jobsinuae.activity.CustomChromeActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SitesFragment extends Fragment implements ObservableScrollViewCallbacks {

    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Feed URL and cache-key prefix, both read from the arguments in onCreateView.
     */
    private String phpUrl = "";
    private String tabName = "";
    /**
     * Cached feed JSON; the empty string means nothing has been cached for this tab yet.
     */
    private String cachedJson = "";

    private SiteAdapter adapter;
    /**
     * Package-private so ItemClickListener can read it; rebuilt empty on each onCreateView and
     * filled by the response or cache parsing below.
     */
    List<SiteItem> items;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // Fragment Initialization
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Fragment View Creation
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // Needs both string arguments; a missing tab_name gives the key prefix null through string
        // concatenation.
        phpUrl = arguments.getString("php_url");
        tabName = arguments.getString("tab_name");

        View rootView = inflater.inflate(R.layout.fragment_common, container, false);

        // requireNonNull makes view creation fail at once if the fragment is not attached to an
        // activity.
        requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        items = new ArrayList<>();

        RecyclerView recyclerView = rootView.findViewById(R.id.gridView);
        ((ObservableRecyclerView) recyclerView).setScrollViewCallbacks(this);
        adapter = new SiteAdapter(getContext());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This grid manager replaces the linear one set just above, so rows appear as two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), R.dimen.margin_items));
        recyclerView.setAdapter(adapter);

        // For a tab named news the key is news_JSON_VALUE; one key per tab keeps the feeds apart.
        cachedJson = prefs.getString(tabName + "_JSON_VALUE", "");

        // No cache yet: fetch the feed behind the dialog; without a network nothing is requested
        // and the grid stays empty.
        if (cachedJson.equals("")) {
            //Loading the sites from the server
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Volley runs both callbacks on the main thread after onCreateView has returned,
                // so they can touch the dialog and adapter directly.
                StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, phpUrl,
                        response -> {
                            //Parsing json array response
                            try {
                                JSONObject reader;
                                reader = new JSONObject(response);
                                // A response without a result array throws here, before the cache
                                // write, so nothing is cached and the next view creation fetches
                                // again.
                                JSONArray sites = reader.getJSONArray("result");
                                int siteSize = sites.length();
                                //Shared preference to cache the sites json
                                prefs.edit().putString(tabName + "_JSON_VALUE", reader.toString()).apply();
                                // A missing site_name, site_image or site_link key throws out of
                                // the loop, keeping the items added before it.
                                for (int i = 0; i < siteSize; i++) {
                                    JSONObject obj = sites.getJSONObject(i);
                                    String title = obj.getString("site_name");
                                    String thumbnail = obj.getString("site_image");
                                    String link = obj.getString("site_link");
                                    SiteItem item = new SiteItem(title, thumbnail, link);
                                    //Adding json contents to arraylist
                                    items.add(item);
                                }
                            } catch (Exception e) {
                                // Parse errors are swallowed here, so the dialog check and
                                // adapter.notifyDataSetChanged() below still run.
                                e.toString();
                            }
                            // Runs after both success and parse failure, so the dialog closes once
                            // a response arrives.
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            adapter.notifyDataSetChanged();
                        }, error -> {
                    // On failure only the dialog is closed; nothing is cached, so the next view
                    // creation retries with the dialog.
                    VolleyLog.d("Res :", StringUtils.newBuilder("Error: ").append(error.getMessage()).toString());
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                });

                requestQueue.add(jsonObjectRequest);
            }

        } else {
            //Refreshing the cache from the server and loading sites from local storage
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Cache present: refresh it in the background without touching the current list.
                StringRequest jsonObjReq = new StringRequest(Request.Method.GET, phpUrl,
                        response -> {
                            try {
                                JSONObject reader;
                                reader = new JSONObject(response);
                                // Only the cache is updated; since this runs after the list below
                                // is built, new data shows on the next view creation.
                                prefs.edit().putString(tabName + "_JSON_VALUE", reader.toString()).apply();

                            } catch (Exception e) {
                                e.toString();
                            }
                        }, error -> VolleyLog.d("Res :", StringUtils.newBuilder("Error: ").append(error.getMessage()).toString()));
                requestQueue.add(jsonObjReq);
            }

            try {
                // Reads the cache again; at this point it still holds the previously stored JSON
                // because the refresh response has not arrived.
                cachedJson = prefs.getString(tabName + "_JSON_VALUE", "");
                JSONObject reader = new JSONObject(cachedJson);
                JSONArray sites = reader.getJSONArray("result");
                int siteSize = sites.length();
                // Same parsing as the first-load path; a bad entry stops the loop and leaves
                // earlier items in place.
                for (int i = 0; i < siteSize; i++) {
                    JSONObject obj = sites.getJSONObject(i);
                    String title = obj.getString("site_name");
                    String thumbnail = obj.getString("site_image");
                    String link = obj.getString("site_link");
                    SiteItem item = new SiteItem(title, thumbnail, link);
                    items.add(item);
                }

            } catch (Exception e) {
                e.toString();
            }

            // Needed because items was filled after the adapter was attached.
            adapter.notifyDataSetChanged();
        }

        //On Item Click
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerView, new ItemClickListener(this)));

        return rootView;
    }

    // Destruction of fragment
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //Fragment resume
    @Override
    public void onResume() {
        super.onResume();
    }


    //Opens the site in the custom browser activity
    public void openSite(String link, String title, String image) {
        // Called from ItemClickListener after its network check; the extras carry the item's
        // title, link and image URL.
        Intent intent = new Intent(getActivity(), CustomChromeActivity.class);
        intent.putExtra("page_title", title);
        intent.putExtra("page_link", link);
        intent.putExtra("page_image", image);
        startActivity(intent);
    }


    //RecyclerView Adapter
    class SiteAdapter extends RecyclerView.Adapter {

        SiteAdapter(Context context) {
            LayoutInflater.from(context);
        }

        /**
         * Counts the fragment's items list directly, so rows appear only after
         * notifyDataSetChanged following a fill.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder below, so the cast holds.
            SiteViewHolder siteHolder = (SiteViewHolder) holder;
            SiteItem item = items.get(position);
            siteHolder.titleView.setText(item.getTitle());
            String imageName = item.getImage();
            // Takes the text after the last slash as a local file name: a/b/logo.png gives
            // logo.png, while a URL ending in a slash, or an empty one, gives an empty name.
            String checkImageName = imageName.substring(imageName.lastIndexOf("/") + 1);
            // Empty name: no image, so the title is centered in the cell at 20dip.
            if (checkImageName.equals("")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                siteHolder.titleView.setLayoutParams(params);
                siteHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else {
                ImageView imageView = siteHolder.imageView;
                Context context = Objects.requireNonNull(getActivity());
                // Shows the locally stored copy of the image first
                Bitmap bitmap = null;
                try {
                    // Looks for that name in the app's private files; a missing file logs a stack
                    // trace and leaves bitmap null, which clears the image view.
                    FileInputStream stream = context.openFileInput(checkImageName);
                    bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageView.setImageBitmap(bitmap);
                RequestBuilder<Drawable> requestBuilder;
                // Glide then loads the full remote URL at high priority, with a gallery icon as
                // placeholder, into the same view.
                requestBuilder = Glide.with(getActivity()).load(item.getImage())
                        .apply(new RequestOptions().placeholder(android.R.drawable.ic_menu_gallery).priority(Priority.HIGH));
                requestBuilder.transition(new DrawableTransitionOptions());
                requestBuilder.into(siteHolder.imageView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every row uses the common_list layout; SiteViewHolder looks up its title and image
            // views once.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_list, viewGroup, false);
            return new SiteViewHolder(view);
        }

        class SiteViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView imageView;

            SiteViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.commonName);
                imageView = view.findViewById(R.id.commonImage);
            }
        }
    }

    /**
     * Scroll offsets are ignored; only the gesture end in onUpOrCancelMotionEvent changes the
     * action bar.
     */
    @Override
    public void onScrollChanged(int scroll, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {
        //No action is needed here.
    }

    /**
     * Does nothing without an action bar. Only the UP and DOWN states are acted on, and each calls
     * the action bar only when ab.isShowing() is not already in the matching state.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // The host activity must be an AppCompatActivity; requireNonNull throws if the fragment is
        // detached.
        ActionBar ab = ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar();
        if (ab == null) {
            return;
        }
        if (scrollState == ScrollState.UP) {
            if (ab.isShowing()) {
                ab.hide();
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!ab.isShowing()) {
                ab.show();
            }
        }
    }

}
