/*
 * Handles taps on the sites grid: with a network connection, the tapped item's link, title and
 * image go to the fragment's openSite; otherwise a short no-connection toast is shown.
 */
package app.sites;

import android.view.View;
import android.widget.Toast;

import app.jobs.core.model.SiteItem;
import app.jobs.core.recycler.RecyclerTouchListener;
import app.jobs.core.util.NetworkUtils;

import com.allinone.jobsinuae.R;

import java.util.Objects;

class ItemClickListener implements RecyclerTouchListener.OnItemClickListener {

    final SitesFragment fragment;

    ItemClickListener(SitesFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onItemClick(View view, int position) {
        if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(fragment.getActivity()))) {
            // position indexes the fragment's shared items list, the same list the adapter
            // renders.
            SiteItem site = fragment.items.get(position);
            String link = site.getLink();
            String title = site.getTitle();
            String image = site.getImage();
            fragment.openSite(link, title, image);

        } else {
            Toast.makeText(fragment.getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

}
