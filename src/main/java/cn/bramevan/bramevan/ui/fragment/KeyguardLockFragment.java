/*
 * Second lock-screen layer, showing a blurred copy of a scene picture. onCreate picks the picture
 * resource from the current scene's title, and onCreateView, which the fragment lifecycle runs
 * after onCreate, decodes that picture and hands it with the target image view to FastBlur.blur.
 */
package cn.bramevan.bramevan.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.transaction.Playlist;

import com.quavanex.utils.FastBlur;

/**
 *
 * Description:锁屏第二部分,背景图模糊化
 */
public class KeyguardLockFragment extends BaseFragment {

    private ImageView lock_bg;
    /**
     * Resource id of the scene picture; it stays 0 when the title matches none of the four scenes.
     */
    private int bgImage;

    public static KeyguardLockFragment newInstance(){
        KeyguardLockFragment fragment = new KeyguardLockFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if("抚触听听".equals(Playlist.getInstance().currentScene.getTitle())){
            bgImage = R.mipmap.bg_pic_touch;
        }else if("起床听听".equals(Playlist.getInstance().currentScene.getTitle())){
            bgImage = R.mipmap.pic_morning;
        }else if("学学听听".equals(Playlist.getInstance().currentScene.getTitle())){
            bgImage = R.mipmap.bg_pic_learn;
        }else if("哄睡听听".equals(Playlist.getInstance().currentScene.getTitle())){
            bgImage = R.mipmap.bg_pic_night;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keyguard_lock, container, false);
        initWidget(view);
        return view;
    }

    protected void initWidget(View parentView){
        lock_bg = (ImageView) parentView.findViewById(R.id.lock_bg);
        //创建图像处理时参数的一个对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置色彩模式
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //解析图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bgImage,options);

        // The bitmap is decoded as RGB_565, two bytes per pixel instead of four for ARGB_8888, so
        // it has no alpha channel; context is an inherited field.
        FastBlur.blur(context, bitmap, lock_bg);
    }
}
