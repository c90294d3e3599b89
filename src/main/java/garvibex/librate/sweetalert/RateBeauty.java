/*
 * A dialog that back press and outside touches cannot dismiss, whose whole content is a single
 * image view built when it is first shown.
 */
package garvibex.librate.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.daasuu.ei.R;

public class RateBeauty extends Dialog {
    
    public RateBeauty(Context context) {
        super(context);
        initRate();
        this.context = context;
    }
    
    private Context context;
    
    public void initRate() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads the context field, which the constructor set before the dialog could be shown
        // and created.
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(R.drawable.abc_btn_radio_to_on_mtrl_000);
        setContentView(imageView);
    }
}
