package cn.zenbefen.base.ui.cropImage;

import com.yalantis.ucrop.UCropActivity;

/**
 * 图片剪切界面: uCrop's crop screen.
 */
public class CropImageActivity extends UCropActivity {
}
