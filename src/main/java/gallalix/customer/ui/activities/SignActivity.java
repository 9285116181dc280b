/*
 * Signature capture for the current car. A SignatureView fills the pad frame, and its touch events
 * add to one Path, which onDraw strokes. Clear empties the path and resets hasSignature. Save
 * refuses an empty pad, renders the view onto a white bitmap of its own size and writes the bytes
 * to the file. It then closes the screen, but stays open if the write fails.
 */
package gallalix.customer.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import gallalix.customer.Config;
import gallalix.customer.R;
import gallalix.customer.Utilities;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The customer signs with a finger. Save writes the signature as a PNG to the app's files, as
 * signature_<car id>.png for the current car, and closes the screen.
 */
public class SignActivity extends BaseActivity {
    @BindView(R.id.signaturePad)
    FrameLayout signaturePad;
    @BindView(R.id.clearBtn)
    Button clearBtn;
    @BindView(R.id.saveBtn)
    Button saveBtn;

    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ButterKnife.bind(this);

        signatureView = new SignatureView(this);
        // MATCH_PARENT makes the view as large as the pad, and that size becomes the size of the
        // saved bitmap.
        signaturePad.addView(signatureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * An empty pad shows a toast and saves nothing.
     */
    private void save() {
        // hasSignature is set only by a move, so a tap with no drag still counts as an empty pad.
        if (!signatureView.hasSignature) {
            Utilities.showToast(getString(R.string.sign_empty), this);
            return;
        }
        // The view has been laid out by the time the button can be pressed. createBitmap would
        // throw for a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view sets no background of its own, so the white fill keeps the strokes from landing
        // on a transparent image.
        canvas.drawColor(Color.WHITE);
        signatureView.draw(canvas);

        // The id is truncated to an int, so 17.0 gives signature_17.png. MODE_PRIVATE without
        // append means a later save for the same car replaces the file.
        int plateId = (int) Config.shared(this).getPlate().getId();
        try (FileOutputStream out = openFileOutput("signature_" + plateId + ".png", MODE_PRIVATE)) {
            out.write(getByteArray(bitmap));
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips finish, so the user can try to save again.
            return;
        }
        finish();
    }

    /**
     * A plain pad that draws the finger's path.
     */
    static class SignatureView extends View {
        /**
         * One path holds every stroke. Each ACTION_DOWN starts a new subpath with moveTo.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Package-private so that save can read it directly.
         */
        boolean hasSignature = false;

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The width is in pixels.
            paint.setStrokeWidth(6f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Other actions, such as lifting the finger, add nothing but still redraw. Returning
            // true claims the gesture, so the move events arrive here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                hasSignature = true;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        void clear() {
            // After reset, the next touch starts on an empty path.
            path.reset();
            hasSignature = false;
            invalidate();
        }
    }
}
