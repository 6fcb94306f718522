/*
 * Displays a bitmap passed as the "data" intent extra in the result ImageView, with the action bar
 * shown and its up button enabled. It assumes the extras bundle and the support action bar are
 * both present.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import ralnodor.stickermaker.stickersforwhatzapp.R;

public class Stcickerly_ResultActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nims_const_activity_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        ImageView resultImg = findViewById(R.id.result);
        resultImg.setImageBitmap((Bitmap) getIntent().getExtras().get("data"));
    }
}
