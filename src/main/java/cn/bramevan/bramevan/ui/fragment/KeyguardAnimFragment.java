/*
 * Builds the first lock-screen layer as one of four tappable scenes, chosen in onCreateView by
 * comparing the current scene's title from Playlist with fixed titles. Each show method inflates
 * its own layout into view, binds five image views to fields and registers this fragment as their
 * click listener. onClick therefore only receives ids from the scene that was built, and only that
 * scene's fields are non-null. A tap plays the matching frame animation by passing its animation
 * resource and target view to MyAnimationDrawable.animateRawManually. The lock listener is stored
 * through setOnLockListener by the hosting activity.
 */
package cn.bramevan.bramevan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.ui.view.MyAnimationDrawable;

/**
 *
 * Description:锁屏第一部分：动画层
 */
public class KeyguardAnimFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Root of whichever scene layout was inflated; onCreateView returns it.
     */
    private View view;
    private ImageView anim_animal;
    private ImageView anim_cup_1;
    private ImageView anim_cup_2;
    private ImageView anim_pot;
    private ImageView anim_shoe;
    private ImageView anim_mom;
    private ImageView anim_foto;
    private ImageView anim_son;
    private ImageView anim_car;
    private ImageView anim_doll;
    private ImageView anim_cow;
    private ImageView anim_pic_book_left;
    private ImageView anim_pic_book_right;
    private ImageView anim_pic_light;
    private ImageView anim_pic_flower;
    private ImageView anim_bath;//洗澡
    private ImageView anim_soap;//香皂
    private ImageView anim_pig;//小猪
    private ImageView anim_bottle;//奶瓶
    private ImageView anim_bottle_view;//奶瓶容器
    /**
     * Supplied by the host through setOnLockListener.
     */
    private OnLockListener onLockListener;

    /**
     * Takes no arguments; the scene is read from Playlist when the view is built, not here.
     */
    public static KeyguardAnimFragment newInstance(){
        KeyguardAnimFragment fragment = new KeyguardAnimFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If no title matches, no show method runs and view keeps its earlier value, null on first
        // creation.
        if("抚触听听".equals(Playlist.getInstance().currentScene.getTitle())){
            showTouchAnim(inflater,container);
        }else if("起床听听".equals(Playlist.getInstance().currentScene.getTitle())){
            showGetUpAnim(inflater,container);
        }else if("学学听听".equals(Playlist.getInstance().currentScene.getTitle())){
            showLearnAnim(inflater,container);
        }else if("哄睡听听".equals(Playlist.getInstance().currentScene.getTitle())){
            showNightAnim(inflater,container);
        }
        return view;
    }

    private void showTouchAnim(LayoutInflater inflater,ViewGroup container){
        // The touch scene's clickable views are bath, soap, pig, bottle and the bottle's holder.
        view = inflater.inflate(R.layout.fragment_keyguard_anim_touch, container, false);

        anim_bath = (ImageView) view.findViewById(R.id.anim_bath);
        anim_bath.setOnClickListener(this);
        anim_soap = (ImageView) view.findViewById(R.id.anim_soap);
        anim_soap.setOnClickListener(this);
        anim_pig = (ImageView) view.findViewById(R.id.anim_pig);
        anim_pig.setOnClickListener(this);
        anim_bottle = (ImageView) view.findViewById(R.id.anim_bottle);
        anim_bottle.setOnClickListener(this);
        anim_bottle_view = (ImageView) view.findViewById(R.id.anim_bottle_view);
        anim_bottle_view.setOnClickListener(this);
    }

    private void  showGetUpAnim(LayoutInflater inflater,ViewGroup container){
        // This scene holds the two cup views that onClick swaps between, so both must exist in the
        // getup layout.
        view = inflater.inflate(R.layout.fragment_keyguard_anim_getup, container, false);
        anim_pot = (ImageView)view.findViewById(R.id.anim_pot);
        anim_pot.setOnClickListener(this);
        anim_shoe = (ImageView)view.findViewById(R.id.anim_shoe);
        anim_shoe.setOnClickListener(this);
        anim_animal = (ImageView)view.findViewById(R.id.anim_animal);
        anim_animal.setOnClickListener(this);
        anim_cup_1 = (ImageView)view.findViewById(R.id.anim_cup_1);
        anim_cup_1.setOnClickListener(this);
        anim_cup_2 = (ImageView)view.findViewById(R.id.anim_cup_2);
        anim_cup_2.setOnClickListener(this);
    }

    private void showLearnAnim(LayoutInflater inflater,ViewGroup container){
        // Study scene: the cow and the picture-book views each replay their own animation when
        // tapped.
        view = inflater.inflate(R.layout.fragment_keyguard_anim_study, container, false);
        anim_cow = (ImageView) view.findViewById(R.id.anim_cow);
        anim_cow.setOnClickListener(this);
        anim_pic_book_left = (ImageView) view.findViewById(R.id.anim_pic_book_left);
        anim_pic_book_left.setOnClickListener(this);
        anim_pic_book_right = (ImageView) view.findViewById(R.id.anim_pic_book_right);
        anim_pic_book_right.setOnClickListener(this);
        anim_pic_light = (ImageView) view.findViewById(R.id.anim_pic_light);
        anim_pic_light.setOnClickListener(this);
        anim_pic_flower = (ImageView) view.findViewById(R.id.anim_pic_flower);
        anim_pic_flower.setOnClickListener(this);
    }

    private void showNightAnim(LayoutInflater inflater,ViewGroup container){
        // Sleep scene: the photo, mother, son, car and doll views each replay their own animation
        // when tapped.
        view = inflater.inflate(R.layout.fragment_keyguard_anim_sleep, container, false);
        anim_foto = (ImageView) view.findViewById(R.id.anim_foto);
        anim_foto.setOnClickListener(this);
        anim_mom = (ImageView) view.findViewById(R.id.anim_mom);
        anim_mom.setOnClickListener(this);
        anim_son = (ImageView) view.findViewById(R.id.anim_son);
        anim_son.setOnClickListener(this);
        anim_car = (ImageView) view.findViewById(R.id.anim_car);
        anim_car.setOnClickListener(this);
        anim_doll = (ImageView) view.findViewById(R.id.anim_doll);
        anim_doll.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Case ids from other scenes can't arrive here, because their views were never inflated or
        // given this listener.
        switch (v.getId()){
            case R.id.anim_animal:
                // Tapping the animal shows the first cup and hides the second before animating
                // both, so the cup pair starts again from cup 1.
                anim_cup_1.setVisibility(View.VISIBLE);
                anim_cup_2.setVisibility(View.GONE);
                MyAnimationDrawable.animateRawManually(R.anim.anim_animal, anim_animal, null, null);
                MyAnimationDrawable.animateRawManually(R.anim.anim_cup_1, anim_cup_1, null, null);

                break;
            case R.id.anim_cup_1:
            case R.id.anim_cup_2:
                // Either cup leads to cup 2 being shown and animated; once cup 2 is showing,
                // further taps replay its animation.
                anim_cup_1.setVisibility(View.GONE);
                anim_cup_2.setVisibility(View.VISIBLE);
                MyAnimationDrawable.animateRawManually(R.anim.anim_cup_2, anim_cup_2, null, null);
                break;
            case R.id.anim_pot:
                // Single-view cases replay one animation on the tapped view and pass null for the
                // two trailing arguments.
                MyAnimationDrawable.animateRawManually(R.anim.anim_pot, anim_pot, null, null);
                break;
            case R.id.anim_shoe:
                MyAnimationDrawable.animateRawManually(R.anim.anim_shoe, anim_shoe, null, null);
                break;
            case R.id.anim_mom:
                MyAnimationDrawable.animateRawManually(R.anim.anim_mom, anim_mom, null, null);
                break;
            case R.id.anim_foto:
                MyAnimationDrawable.animateRawManually(R.anim.anim_foto, anim_foto, null, null);
                break;
            case R.id.anim_son:
                MyAnimationDrawable.animateRawManually(R.anim.anim_son, anim_son, null, null);
                break;
            case R.id.anim_car:
                MyAnimationDrawable.animateRawManually(R.anim.anim_car, anim_car, null, null);
                break;
            case R.id.anim_doll:
                MyAnimationDrawable.animateRawManually(R.anim.anim_doll, anim_doll, null, null);
                break;
            case R.id.anim_cow:
                MyAnimationDrawable.animateRawManually(R.anim.anim_cow, anim_cow, null, null);
                break;
            case R.id.anim_pic_book_left:
                MyAnimationDrawable.animateRawManually(R.anim.anim_pic_book_left, anim_pic_book_left, null, null);
                break;
            case R.id.anim_pic_book_right:
                MyAnimationDrawable.animateRawManually(R.anim.anim_pic_book_right, anim_pic_book_right, null, null);
                break;
            case R.id.anim_pic_light:
                MyAnimationDrawable.animateRawManually(R.anim.anim_pic_light, anim_pic_light, null, null);
                break;
            case R.id.anim_pic_flower:
                MyAnimationDrawable.animateRawManually(R.anim.anim_pic_flower, anim_pic_flower, null, null);
                break;
            case R.id.anim_bath:
                MyAnimationDrawable.animateRawManually(R.anim.anim_bath, anim_bath, null, null);
                break;
            case R.id.anim_soap:
                MyAnimationDrawable.animateRawManually(R.anim.anim_soap, anim_soap, null, null);
                break;
            case R.id.anim_pig:
                MyAnimationDrawable.animateRawManually(R.anim.anim_pig, anim_pig, null, null);
                break;
            case R.id.anim_bottle:
            case R.id.anim_bottle_view:
                // The bottle and its holder both animate the bottle image, so either serves as the
                // tap target.
                MyAnimationDrawable.animateRawManually(R.anim.anim_bottle, anim_bottle, null, null);
                break;
        }
    }

    /**
     * Implemented by KeyguardActivity, whose lockListener swaps in the lock fragment.
     */
    public interface OnLockListener{
        void lockListener();
    }
    public void setOnLockListener(OnLockListener onLockListener) {
        this.onLockListener = onLockListener;
    }

}
