package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import ralnodor.stickermaker.stickersforwhatzapp.staticstickers.StickerContentProvider;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage.PackContentsStore;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage.StickerDatabase;

/**
 * Gives the sticker screens the packs database, the contents.json store and the requests that ask
 * WhatsApp to add a pack.
 */
public class AppBaseActivity extends AppCompatActivity {
    public StickerDatabase dbHelper;
    public PackContentsStore packStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new StickerDatabase(this);
        // PackContentsStore writes contents.json into this folder, so it must exist first.
        new File(getFilesDir(), "packs").mkdirs();
        packStore = new PackContentsStore(this);
    }

    /**
     * A pack of the packs table; the answer comes back to onActivityResult under request code 1000,
     * which marks the pack published.
     */
    public void publishStickerPack(String identifier, String name) {
        startActivityForResult(whatsAppIntent(identifier, name), 1000);
    }

    /**
     * A bundled pack; its answer must not reach the code 1000 handlers, which mark table packs.
     */
    public void publishStaticStickerPack(String identifier, String name) {
        startActivityForResult(whatsAppIntent(identifier, name), 2000);
    }

    private Intent whatsAppIntent(String identifier, String name) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", name);
        return intent;
    }
}
