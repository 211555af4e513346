package ralleren.bsd.backseat.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ralleren.bsd.backseat.classes.BottomMediaSlider;
import ralleren.bsd.backseat.databinding.WebsiteListItemBinding;

/**
 * Grid adapter of the home screen's bottom strip: one website_list_item per web link, showing the
 * link's thumbnail and its host name.
 */
public class CustomAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<BottomMediaSlider> bottomMediaSliders;

    public CustomAdapter(Context context, ArrayList<BottomMediaSlider> bottomMediaSliders) {
        this.context = context;
        this.bottomMediaSliders = bottomMediaSliders;
    }

    @Override
    public int getCount() {
        return bottomMediaSliders.size();
    }

    @Override
    public Object getItem(int position) {
        return bottomMediaSliders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebsiteListItemBinding binding = convertView == null
                ? WebsiteListItemBinding.inflate(LayoutInflater.from(context), parent, false)
                : WebsiteListItemBinding.bind(convertView);
        BottomMediaSlider bottomMediaSlider = bottomMediaSliders.get(position);
        String webUrl = bottomMediaSlider.getWebUrl();
        binding.txtViewSiteName.setText(webUrl != null && Uri.parse(webUrl).getHost() != null ? Uri.parse(webUrl).getHost() : "");
        Glide.with(context).load(bottomMediaSlider.getThumbnailUrl()).into(binding.imageLogo);
        return binding.getRoot();
    }
}
