/*
 * Popup that lists image folders and reports a tapped folder to an optional listener. Each row
 * shows the folder's name, first image and image count. The list view and its adapter are built in
 * initViews and the click handler is attached in setListeners; the superclass constructor calls
 * both, so they exist once construction returns.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmelia.reporter.bean.ImageFloder;
import com.valmelia.xiushui.R;

import java.util.List;

public class ImageFolderPopup extends BasePopupWindow<ImageFloder> {

    private ListView listView;
    private  OnFolderSelectedListener folderListener;

    public ImageFolderPopup(int width, int height, List<ImageFloder> items, View view) {
        super(view, width, height, true, items);
    }

    @Override
    public void initViews() {
        // findView searches the anchor view's hierarchy, so the view passed to the constructor
        // must contain id_list_dir.
        listView = (ListView) findView(R.id.id_list_dir);
        listView.setAdapter(new BaseListAdapter<ImageFloder>(context, items, R.layout.list_dir_item_reporter) {
            @Override
            public void bindView(CommonViewHolder viewHolder, ImageFloder obj) {
                viewHolder.setText(R.id.id_dir_item_name, obj.getName());
                viewHolder.setImageByUrl(R.id.id_dir_item_image, obj.getFirstImagePath());
                viewHolder.setText(R.id.id_dir_item_count, obj.getCount() + "张");
            }
        });
    }

    @Override
    public void initData() {
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(ImageFloder folder);
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener folderListener) {
        this.folderListener = folderListener;
    }

    @Override
    protected void handleArgs(Object... args) {
    }

    @Override
    public void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(folderListener != null){
                    // position indexes items directly, which matches the rows because the adapter
                    // was built on the same list.
                    folderListener.onFolderSelected(items.get(position));
                }
            }
        });
    }
}
