/*
 * Shows a product's photos full screen in a dialog. newInstance stores the list as JSON in the
 * arguments together with a start index. onCreate decodes them, and onCreateView wires a pager,
 * page dots and a close button. onStart stretches the window to fill the screen. Because the
 * photos are held as a string in the argument Bundle, they are rebuilt whenever the fragment is
 * recreated.
 */
package bg.secondhand.remix.productdetail.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.ProductPhoto;
import bg.secondhand.remix.productdetail.view.adapters.GalleryAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProductGallery extends DialogFragment {

    @BindView(R.id.pager)
    RemixViewPager pager;

    @BindView(R.id.indicator)
    CirclePageIndicator indicator;

    @BindView(R.id.close)
    ImageView closeBtn;

    private List<ProductPhoto> photos;
    private int position;

    public static ProductGallery newInstance(List<ProductPhoto> photos, int position) {
        ProductGallery instance = new ProductGallery();
        Bundle bundle = new Bundle();

        // The TypeToken keeps the ArrayList element type so Gson can rebuild ProductPhoto objects
        // later. onCreate must decode with the same key and type.
        bundle.putString("product_photos", new Gson().toJson(photos, new TypeToken<ArrayList<ProductPhoto>>() {}.getType()));
        bundle.putInt("product_photos_position", position);

        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This relies on arguments set by newInstance; the list and the index are read fresh on
        // every create.
        photos = new Gson().fromJson(getArguments().getString("product_photos"), new TypeToken<ArrayList<ProductPhoto>>() {}.getType());
        position = getArguments().getInt("product_photos_position");

        // The style is set here so it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullscreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_gallery, container, false);
        ButterKnife.bind(this, v);

        // The adapter goes in before the indicator attaches, because the indicator reads the
        // pager's pages. The start page is chosen last, for example 2 to open on the third photo.
        pager.setAdapter(new GalleryAdapter(getContext(), photos));
        indicator.setViewPager(pager);
        pager.setCurrentItem(position);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // getDialog is null when the fragment is shown embedded instead of as a dialog, and the
        // resize is then skipped.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
