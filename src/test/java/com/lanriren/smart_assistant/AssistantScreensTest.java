/*
 * Robolectric tests that drive each assistant self-test screen along the app's real path. open
 * builds the main activity, taps the assistant tab and the menu row, and builds the started screen
 * from the captured intent. Taps go through click, which idles the main looper for one frame. The
 * microphone screens get permissions and a ShadowAudioRecord source built from seeded Gaussian
 * noise; each test waits on a latch until every sample has been read, then moves the looper clock
 * past the screen's timer. tearDown resets the audio source and the choreographer pause, which are
 * static shadow state shared by all tests.
 */
package com.lanriren.smart_assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioRecord;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lanriren.band.jobs.HomeJobsTest;
import com.lanriren.band.ui.fragment.MainAssistantFragment;
import com.lanriren.smart_assistant.breath.ActivityBreath;
import com.lanriren.smart_assistant.ear.ActivityEar;
import com.lanriren.smart_assistant.eye.ActivityEye;
import com.lanriren.smart_assistant.eye.FragmentAstigmatism;
import com.lanriren.smart_assistant.eye.FragmentAstigmatismResult;
import com.lanriren.smart_assistant.eye.FragmentColorBlind;
import com.lanriren.smart_assistant.eye.FragmentColorBlindResult;
import com.lanriren.smart_assistant.eye.FragmentColorSensitivity;
import com.lanriren.smart_assistant.eye.FragmentColorSensitivityResult;
import com.lanriren.smart_assistant.eye.FragmentVision;
import com.lanriren.smart_assistant.eye.FragmentVisionTip;
import com.lanriren.smart_assistant.heart.ActivityHeart;
import com.lanriren.smart_assistant.heart.FragmentHeartResult;
import com.lanriren.smart_assistant.lung.ActivityLung;
import com.lanriren.smart_assistant.lung.AudioRecoderUtils;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.CloudServer;

/**
 * Each self-test opened from the assistant's menu, reached from the main screen's assistant tab, and
 * walked to its result. The breath and lung tests hear a recording made in the test through the
 * microphone (Robolectric's AudioRecord source), which the screens write to
 * AudioRecoderUtils.OUT_FILE_PATH and the native analyzer reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantScreensTest {

    /**
     * Samples per second of every generated recording. noise, addNoise and the 16-bit PCM in
     * microphone all count at this rate, so one second is 8000 samples or 16000 bytes.
     */
    private static final int RATE = 8000;

    @BeforeClass
    public static void pointAppAtServer() throws IOException {
        // Runs once for the class, before any screen is built, so the property already holds the
        // CloudServer's address when the app starts.
        System.setProperty("band.rootUrl", CloudServer.shared().url());
    }

    /** The main screen is reached logged in. */
    @Before
    public void logIn() throws Exception {
        HomeJobsTest.logIn("Ann");
    }

    @After
    public void tearDown() {
        // The audio source and the choreographer pause are static shadow state; clearing them
        // keeps one test's microphone and paused frames out of the next test.
        ShadowAudioRecord.clearSource();
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void visionTestRecordsEachEyesLevel() {
        // open returns the controller already set up, so get gives a resumed screen whose first
        // page is the vision tip.
        ActivityEye eye = open(R.id.layout_eye, ActivityEye.class).get();
        click(fragment(eye, FragmentVisionTip.class).getView().findViewById(R.id.start));
        FragmentVision vision = fragment(eye, FragmentVision.class);
        assertTrue(vision.isVisible());
        View page = vision.getView();
        TextView e = page.findViewById(R.id.eye_image);

        // Left eye: all 15 levels right.
        for (int i = 0; i < 15; i++) {
            // The rotation is read anew before every click, since the E may turn after each
            // answer.
            click(page.findViewById(direction(e.getRotation())));
        }
        // Finishing the left eye starts a tip screen whose title extra names the completed eye.
        assertEquals(string(R.string.eye_left_complete), shadowOf(eye).getNextStartedActivity().getStringExtra("title"));
        // Right eye: three levels right, then two misses in a row end it at the fourth level.
        for (int i = 0; i < 3; i++) {
            click(page.findViewById(direction(e.getRotation())));
        }
        // wrongDirection never matches the E, so these two clicks are two misses in a row.
        click(page.findViewById(wrongDirection(e.getRotation())));
        click(page.findViewById(wrongDirection(e.getRotation())));

        assertEquals("1.5/5.2", text(page, R.id.left_result));
        assertEquals("0.12/4.1", text(page, R.id.right_result));
        assertEquals(string(R.string.eye_right_complete), shadowOf(eye).getNextStartedActivity().getStringExtra("title"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.again).getVisibility());
    }

    @Test
    public void colourBlindTestPassesWithEveryPlateRight() {
        ActivityEye eye = open(R.id.layout_eye, ActivityEye.class).get();
        click(eye.findViewById(R.id.tab_02));
        View page = fragment(eye, FragmentColorBlind.class).getView();
        // Nine plates each take a typed number, then two plates each take an animal button, and
        // every answer is committed with next.
        for (String number : new String[] {"6", "3", "36", "15", "73", "26", "29", "806", "689"}) {
            ((EditText) page.findViewById(R.id.input)).setText(number);
            click(page.findViewById(R.id.next));
        }
        click(page.findViewById(R.id.animal_btn_01));
        click(page.findViewById(R.id.next));
        click(page.findViewById(R.id.animal_btn_03));
        click(page.findViewById(R.id.next));

        FragmentColorBlindResult result = fragment(eye, FragmentColorBlindResult.class);
        assertTrue(result.isVisible());
        assertEquals(string(R.string.color_blind_no), text(result.getView(), R.id.color_result));
    }

    @Test
    public void colourSensitivityCountsTilesFoundBeforeAMiss() {
        ActivityEye eye = open(R.id.layout_eye, ActivityEye.class).get();
        // The third tab holds the colour-sensitivity page; next starts its tile grid.
        click(eye.findViewById(R.id.tab_03));
        View page = fragment(eye, FragmentColorSensitivity.class).getView();
        click(page.findViewById(R.id.next));
        TableLayout table = page.findViewById(R.id.table);
        // Three odd tiles are found, then an ordinary tile is tapped. The run ends at the miss,
        // and the stage counts the three finds.
        for (int i = 0; i < 3; i++) {
            tile(table, true).performClick();
        }
        tile(table, false).performClick();

        FragmentColorSensitivityResult result = fragment(eye, FragmentColorSensitivityResult.class);
        assertTrue(result.isVisible());
        assertEquals(string(R.string.color_sensitivity_stage, 3), text(result.getView(), R.id.stage));
    }

    @Test
    public void astigmatismThirdChoiceMeansNone() {
        ActivityEye eye = open(R.id.layout_eye, ActivityEye.class).get();
        click(eye.findViewById(R.id.tab_04));
        View page = fragment(eye, FragmentAstigmatism.class).getView();
        // Choosing the third option and submitting gives the no-astigmatism result.
        click(page.findViewById(R.id.btn_03));
        click(page.findViewById(R.id.submit));

        FragmentAstigmatismResult result = fragment(eye, FragmentAstigmatismResult.class);
        assertTrue(result.isVisible());
        assertEquals(string(R.string.eye_astigmatism_no), text(result.getView(), R.id.tip));
    }

    @Test
    public void hearingRangeRunsFromFirstToLastToneHeard() {
        grantMicrophone();
        // Every tone the screen plays reports a 1000 ms duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The wave view reads the microphone until the screen closes: silence, at its pace.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Returns the full count without writing anything, so the buffer stays zero, which
                // is silence. The 20 ms sleep paces the reading thread so it does not spin.
                sleep(20);
                return sizeInBytes;
            }
        });
        // The wave view redraws itself every frame: frames only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        ActivityController<ActivityEar> controller = open(R.id.layout_ear, ActivityEar.class);
        // 100 ms of looper time lets the screen finish starting while frames stay paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ActivityEar ear = controller.get();
        // 200 and 400 Hz not heard, 600 and 800 Hz heard, 1000 Hz not heard.
        for (int id : new int[] {R.id.start, R.id.ear_no, R.id.ear_no, R.id.ear_yes, R.id.ear_yes, R.id.ear_no}) {
            // start begins the tones, and each answer goes with the next tone in 200 Hz steps, so
            // the heard range runs from the first yes to the last yes.
            click(ear.findViewById(id));
        }
        assertEquals(string(R.string.ear_earshot_result, "600", "800"), text(ear.getWindow().getDecorView(), R.id.ear_earshot_result));
        // The zone buttons are hidden once the range result is shown.
        assertEquals(View.GONE, ear.findViewById(R.id.btn_zone).getVisibility());
        // Destroying the screen ends the wave view's microphone reads, which would otherwise keep
        // sleeping in the source after the test.
        controller.destroy();
    }

    @Test
    public void breathRateIsCountedFromAMinuteOfRecording() throws InterruptedException {
        grantMicrophone();
        // Faint noise with a 1.5 s breath sound every 4 s: 15 breaths a minute.
        float[] samples = noise(60, 0.01);
        // Breaths start at seconds 1, 5, …, 57, fifteen in all, since 1 + 4 × 14 = 57 and the next
        // start, 61, is past the end.
        for (int start = 1; start < 60; start += 4) {
            addNoise(samples, start, 1.5, 0.3);
        }
        // The latch opens once the screen has read all 480000 samples.
        CountDownLatch heard = microphone(samples);
        ActivityBreath breath = open(R.id.layout_breath, ActivityBreath.class).get();
        // Not idled: the screen's clock moves on only once the recording has been heard.
        breath.findViewById(R.id.start).performClick();
        // Allows up to 20 s of real time for the recording thread to drain the source.
        assertTrue(heard.await(20, TimeUnit.SECONDS));
        // 61 s of looper time then carries the screen past its one-minute timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // The written file holds 44 bytes ahead of two bytes per sample: 44 + 480000 × 2 = 960044
        // bytes.
        assertEquals(44 + samples.length * 2, new File(AudioRecoderUtils.OUT_FILE_PATH).length());
        TextView result = breath.findViewById(R.id.result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(string(R.string.breath_result, 15), result.getText().toString());
        // This is the same colour the lung and heart results use for their middle band.
        assertEquals(0xFF2B9CB5, bandColor(result));
    }

    @Test
    public void lungCapacityIsMeasuredFromOneBlow() throws InterruptedException {
        grantMicrophone();
        // Ten seconds of faint noise with one 3 s blow.
        float[] samples = noise(10, 0.01);
        // The blow covers seconds 2 to 5, samples 16000 to 40000, at 25 times the background
        // level.
        addNoise(samples, 2, 3, 0.25);
        CountDownLatch heard = microphone(samples);
        ActivityLung lung = open(R.id.layout_lung, ActivityLung.class).get();
        // As in the breath test, performClick is used instead of click, so the looper clock stays
        // still until the recording has been read.
        lung.findViewById(R.id.start).performClick();
        assertTrue(heard.await(20, TimeUnit.SECONDS));
        // 11 s of looper time runs past the ten-second recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        TextView result = lung.findViewById(R.id.result);
        Spanned text = (Spanned) result.getText();
        // The coloured span covers just the number, so the capacity is read from the span's range
        // and then checked against the whole formatted string.
        ForegroundColorSpan band = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        int capacity = Integer.parseInt(text.subSequence(text.getSpanStart(band), text.getSpanEnd(band)).toString());
        assertEquals(string(R.string.lung_result, capacity), text.toString());
        // 2500 to 3999 ml is the middle band.
        assertTrue("capacity " + capacity, capacity >= 2500 && capacity < 4000);
        assertEquals(0xFF2B9CB5, band.getForegroundColor());
    }

    @Test
    public void lungTestWithoutMicrophoneAsksThroughTheDialog() {
        // No permission is granted here, so opening the screen first asks through a dialog screen
        // started for a result.
        ActivityLung lung = open(R.id.layout_lung, ActivityLung.class).get();
        ShadowActivity.IntentForResult prompt = shadowOf(lung).getNextStartedActivityForResult();
        assertEquals(99, prompt.requestCode);
        assertEquals(string(R.string.permission_record), prompt.intent.getStringExtra("title"));

        // The dialog is built from the captured intent to check what it shows and that a tap on
        // its layout closes it.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, prompt.intent).setup().get();
        assertEquals(string(R.string.permission_record), text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals(View.GONE, dialog.findViewById(R.id.image).getVisibility());
        dialog.findViewById(R.id.dialog_layout).performClick();
        assertTrue(dialog.isFinishing());

        // Even a cancelled dialog result leads the screen to request both permissions, with the
        // same request code 99.
        shadowOf(lung).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest request = shadowOf(lung).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }

    @Test
    public void heartQuestionnaireScoresTheSumOfAllAnswers() {
        ActivityHeart heart = open(R.id.layout_heart, ActivityHeart.class).get();
        View page = heart.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Not every question answered: only the tip.
        click(page.findViewById(R.id.next));
        assertEquals(string(R.string.heart_no_complete), shadowOf(heart).getNextStartedActivity().getStringExtra("title"));

        assertEquals(15, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // "occasional" is worth 1: 15 in all, the middle band (8 to 19).
        answer(heart, 0, 15);
        click(page.findViewById(R.id.next));

        Fragment shown = heart.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A complete questionnaire replaces the container's fragment with the result page.
        assertTrue(shown instanceof FragmentHeartResult);
        TextView result = shown.getView().findViewById(R.id.result);
        assertEquals(string(R.string.heart_result, 15), result.getText().toString());
        assertEquals(0xFF2B9CB5, bandColor(result));
    }

    @Test
    public void heartAnswersAndResultOutlastATurnOfThePhone() {
        ActivityController<ActivityHeart> heart = open(R.id.layout_heart, ActivityHeart.class);
        answer(heart.get(), 0, 14);
        // Questions 0 to 13 are answered, then the activity is recreated as on rotation and only
        // question 14 is answered on the new instance. The sum reaches 15 only if the earlier
        // answers survive recreation.
        answer(heart.recreate().get(), 14, 15);
        click(heart.get().findViewById(R.id.next));
        // Recreating again after the result shows checks that the result page itself is restored.
        TextView result = heart.recreate().get().findViewById(R.id.result);
        assertEquals(string(R.string.heart_result, 15), result.getText().toString());
        // "Again" still leads back to an empty questionnaire.
        click(heart.get().findViewById(R.id.again));
        // Since again has cleared the answers, next shows the incomplete tip once more.
        click(heart.get().findViewById(R.id.next));
        assertEquals(string(R.string.heart_no_complete), shadowOf(heart.get()).getNextStartedActivity().getStringExtra("title"));
    }

    /** Opens the screen through its row of the assistant's menu, opened from the main screen's assistant tab. */
    private static <T extends Activity> ActivityController<T> open(int row, Class<T> screen) {
        // Builds the app's own main screen, not the assistant's menu activity that shares its
        // simple name.
        FragmentActivity main = Robolectric.buildActivity(com.lanriren.band.ui.activity.MainActivity.class).setup().get();
        click(main.findViewById(R.id.assistant_page));
        MainAssistantFragment page = fragment(main, MainAssistantFragment.class);
        assertTrue(page.getView().isShown());
        // Clearing earlier starts makes the next started activity the one from the assistant tap.
        shadowOf(main).clearNextStartedActivities();
        click(page.getView().findViewById(R.id.assistant));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The unqualified MainActivity here is this package's menu screen.
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        menu.findViewById(row).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the screen visible.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Clicks, then lets the main loop run a frame on, which re-enables ButterKnife's debounced
     * clicks (a screen that redraws every frame holds the loop until the next frame).
     */
    private static void click(View view) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails the test.
        assertTrue(view.performClick());
        // Advances the looper by one choreographer frame delay.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type that the support manager holds; if there is none,
        // the test fails with the type's name.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The arrow for the way the E opens: right at 0 degrees, up at -90, left at -180, down at -270. */
    private static int direction(float rotation) {
        // The float rotation is cast to int. Any value other than 0, -90 and -180, such as -270,
        // falls through to down.
        switch ((int) rotation) {
            case 0:
                return R.id.btn_right;
            case -90:
                return R.id.btn_up;
            case -180:
                return R.id.btn_left;
            default:
                return R.id.btn_down;
        }
    }

    private static int wrongDirection(float rotation) {
        // Gives up unless up is the right answer, and then down, so it never matches the E; for
        // the same E it always gives the same wrong arrow.
        return direction(rotation) == R.id.btn_up ? R.id.btn_down : R.id.btn_up;
    }

    /** The darker tile (odd) or one of the others. */
    private static View tile(TableLayout table, boolean odd) {
        // The first pass counts tiles per background colour, and the odd tile is the one whose
        // colour occurs once. For example, three tiles of one colour and one darker tile give
        // counts 3 and 1.
        Map<Integer, Integer> counts = new HashMap<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                counts.merge(((ColorDrawable) row.getChildAt(c).getBackground()).getColor(), 1, Integer::sum);
            }
        }
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View tile = row.getChildAt(c);
                // Returns the first tile whose colour count is 1 when odd is true, or the first
                // tile with a shared colour otherwise. Every tile must have a ColorDrawable
                // background.
                if ((counts.get(((ColorDrawable) tile.getBackground()).getColor()) == 1) == odd) return tile;
            }
        }
        throw new AssertionError("no tile");
    }

    /** Answers "occasional" (worth 1) to the questions from first up to before end. */
    private static void answer(ActivityHeart heart, int first, int end) {
        RecyclerView list = heart.findViewById(R.id.recyclerView);
        for (int i = first; i < end; i++) {
            // Lays the list out at a phone's size with that question in view.
            list.scrollToPosition(i);
            // findViewHolderForAdapterPosition finds only laid-out holders, so each question is
            // scrolled to and laid out at 480 × 800 before its button is looked up.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.occasional).performClick();
        }
    }

    private static int bandColor(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Returns the colour of the first foreground span; text without such a span throws.
        return text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String string(int id, Object... args) {
        // With no arguments, plain getString is used, so the string is returned without
        // formatting.
        return args.length == 0 ? RuntimeEnvironment.getApplication().getString(id)
                : RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static void grantMicrophone() {
        // These are the two permissions the microphone screens request, as the lung dialog test
        // shows.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Makes the microphone hear the samples (16-bit at 8 kHz) and then fail, which ends a
     * recording; the latch opens once everything has been read.
     */
    private static CountDownLatch microphone(float[] samples) {
        final byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // Scales to 16 bits, rounds and clamps. For example, 0.5 becomes round(16383.5) =
            // 16384, stored little-endian as 0x00 then 0x40.
            int value = Math.max(-32768, Math.min(32767, Math.round(samples[i] * 32767)));
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        final CountDownLatch heard = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int position = 0;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Every read after the end counts down again and returns the error; the one-count
                // latch ignores the extra counts.
                if (position == pcm.length) {
                    heard.countDown();
                    return AudioRecord.ERROR_INVALID_OPERATION;
                }
                // The last read may be shorter than requested, so position reaches pcm.length
                // exactly and never passes it.
                int count = Math.min(sizeInBytes, pcm.length - position);
                System.arraycopy(pcm, position, audioData, offsetInBytes, count);
                position += count;
                return count;
            }
        });
        return heard;
    }

    private static float[] noise(int seconds, double rms) {
        // Holds seconds × 8000 samples, so 60 s gives 480000.
        float[] samples = new float[seconds * RATE];
        addNoise(samples, 0, seconds, rms);
        return samples;
    }

    private static void addNoise(float[] samples, double startSeconds, double seconds, double rms) {
        // A fresh generator seeded with 7 in each call makes every run, and every burst, repeat
        // the same values.
        Random random = new Random(7);
        int from = (int) (startSeconds * RATE);
        // The window is clipped at the end of the array, and the samples inside it are replaced,
        // not added to.
        int to = Math.min(samples.length, (int) ((startSeconds + seconds) * RATE));
        for (int i = from; i < to; i++) {
            samples[i] = (float) (random.nextGaussian() * rms);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread that reads the source can still see it was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
