/*
 * Backs the picture grid for a comment being written: one cell per chosen bitmap, each with a
 * delete button, followed by a single add placeholder until nine pictures are chosen. Deleting a
 * picture removes its temporary JPEG and drops the entry at that index from three lists held by
 * CatchApplication: file paths, bitmaps and image ids. It then rebuilds
 * AddCommentActivity.image_add from the remaining ids, lowers UploadPicUtil.max and redraws. Those
 * application lists must stay index-aligned with listMap for a delete to hit the right picture.
 */
package com.jallario.igisfirst.event.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.dortanor.library.utils.FileUtil;
import com.dortanor.library.utils.PictureUtil;
import com.dortanor.library.utils.TextUtil;
import com.dortanor.library.utils.UploadPicUtil;

import java.util.List;

public class UploadAdapter extends BaseAdapter {
    private Context context;
    private List<Bitmap> listMap; 
    /**
     * Placeholder drawables indexed by position minus the picture count; because only one extra
     * cell exists, getView only reads index 0.
     */
    private Integer[] imageLoader;
    private boolean isDelete;
    CatchApplication application;
    DisplayMetrics display;
    private int screenW;
    private int screenH;
    public UploadAdapter(Context context,Integer[] imageLoad,List<Bitmap> listmap,CatchApplication application) {
        this.context = context;
        this.imageLoader = imageLoad;
        this.listMap = listmap;
        this.application=application;
    }

    @Override
    public int getCount() {
        // Nine is the cap. With 3 pictures the grid has 4 cells (3 pictures plus the add cell);
        // with 9 pictures it has exactly 9 cells and no add cell.
        return listMap.size()!=9?listMap.size()+1:9;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void update(){
        this.notifyDataSetChanged();
    }

    /**
     * Only swaps the list; call update afterwards so the grid redraws with the new count.
     */
    public void setDate(List<Bitmap> listmap){
    	this.listMap=listmap;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        // Positions below the picture count are thumbnails; the one remaining position is the add
        // placeholder.
        if(listMap!=null&&position<listMap.size()){
            v = View.inflate(context, R.layout.list_item, null);
            final ImageView imageView = (ImageView) v.findViewById(R.id.iv);
            final ImageView imgdelete = (ImageView) v.findViewById(R.id.isdeleted);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
           
            
            imgdelete.setImageResource(R.drawable.icon_delete);
            imgdelete.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	 String path=(String) application.getSdBitmap().get(position);
                      L.d("path:"+path);
                      // Takes the name between the last slash and the last dot; for example,
                      // "/sdcard/x/img7.png" gives "img7", so the temp file deleted is
                      // FileUtil.docment + "/img7.JPEG".
                      String filaname=path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
                      L.d("filaname:"+filaname);
                      String imagepath=FileUtil.docment+"/"+filaname+".JPEG";
                      PictureUtil.deleteTempFile(imagepath);
                      L.d("imagepath:"+imagepath);
                      // position is the index captured when this cell was built; update() rebuilds
                      // the cells, so later deletes use the shifted indices.
                      int positiondetal=position;
                      //1;删除图片路径
                      application.getSdBitmap().remove(positiondetal);
                      //2;删除list,listmap
                      application.getListmap().remove(positiondetal);
                      //3:删除图片id
                      application.getImage_id().remove(positiondetal);
                      // Recomputed after the removal so that it reflects only the remaining image
                      // ids.
                      AddCommentActivity.image_add=TextUtil.formatList(application.getImage_id());
                      Log.e("TAGS", "imageidshi"+AddCommentActivity.image_add);
                      // Lowered by one for each deleted picture, matching the single removal from
                      // each list.
                      UploadPicUtil.max--;
                      update();
                      Log.e("TAG", "我被点击了 ");
                      Log.i("test", application.getListmap().size()+"listmap");
                      Log.i("test", application.getSdBitmap().size()+"sdBitmap");
                      Log.i("test", application.getImage_id().size()+"image_id");

                }
            });

            imageView.setImageBitmap(listMap.get(position));
            
        }else{
            v = View.inflate(context, R.layout.grid_item, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.image_iv);
            imageView.setImageResource(imageLoader[position-listMap.size()]);
            if(position==9){
                imageView.setVisibility(View.GONE);
            }
        }
        return v;
    }
    class ViewHolder {
         ImageView imageView;
    }
}
