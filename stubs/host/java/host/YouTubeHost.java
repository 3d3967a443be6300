package host;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the YouTube video host, which the Robolectric WebView can't reach: a shadow of
 * WebView (test classes set it with @Config(shadows = YouTubeHost.class)). The player library stays
 * real; this plays the page it loads. Once the library loads its player page, the IFrame API and
 * the player report ready through the library's YouTubePlayerBridge. The library's javascript:
 * commands are answered as the page would: loadVideo / cueVideo report the video id and PLAYING /
 * CUED, playVideo / pauseVideo report PLAYING / PAUSED, seekTo moves the current second, and
 * toggleFullscreen enters or leaves the video's fullscreen view through the WebChromeClient. The
 * viewer's own taps in the page are state(...), and play(seconds) lets the video run, reporting the
 * current second every 100 ms of looper time as the page's timer does.
 */
@Implements(WebView.class)
public class YouTubeHost extends ShadowWebView {
    private static final Pattern CALL = Pattern.compile("javascript:(\\w+)\\((.*)\\)");

    @RealObject WebView web;
    /** Every command the library sent to the page, e.g. "loadVideo('id', 0.0)". */
    public final List<String> commands = new ArrayList<>();
    public String videoId;
    public String state = "UNSTARTED";
    public float second;
    public boolean fullscreen;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The video host of the first WebView on the activity's screen. */
    public static YouTubeHost of(Activity activity) {
        return Shadow.extract(find(activity.getWindow().getDecorView()));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private YouTubePlayerBridge bridge() {
        return (YouTubePlayerBridge) getJavascriptInterface("YouTubePlayerBridge");
    }

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        if (data != null && data.contains("YouTubePlayerBridge.sendReady")) {
            main.post(() -> {
                bridge().sendYouTubeIFrameAPIReady();
                bridge().sendReady();
            });
        }
    }

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        Matcher call = CALL.matcher(url);
        if (!call.matches()) return;
        commands.add(call.group(1) + "(" + call.group(2) + ")");
        String[] args = call.group(2).split(",\\s*");
        switch (call.group(1)) {
            case "loadVideo":
            case "cueVideo":
                videoId = args[0].replace("'", "").replace("\"", "");
                second = Float.parseFloat(args[1]);
                bridge().sendVideoId(videoId);
                state(call.group(1).equals("loadVideo") ? "PLAYING" : "CUED");
                break;
            case "playVideo":
                state("PLAYING");
                break;
            case "pauseVideo":
                state("PAUSED");
                break;
            case "seekTo":
                second = Float.parseFloat(args[0]);
                bridge().sendVideoCurrentTime(Float.toString(second));
                break;
            case "toggleFullscreen":
                fullscreen = !fullscreen;
                if (fullscreen) {
                    getWebChromeClient().onShowCustomView(new View(web.getContext()), () -> getWebChromeClient().onHideCustomView());
                } else {
                    getWebChromeClient().onHideCustomView();
                }
                break;
            default:
                break;
        }
    }

    /** The page reports a player state: UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING or CUED. */
    public void state(String newState) {
        state = newState;
        bridge().sendStateChange(newState);
    }

    /** The video plays on for the given seconds, its current second reported every 100 ms while PLAYING. */
    public void play(float seconds) {
        for (int step = 1; step <= Math.round(seconds * 10); step++) {
            main.postDelayed(() -> {
                if (!state.equals("PLAYING")) return;
                second += 0.1f;
                bridge().sendVideoCurrentTime(Float.toString(second));
            }, step * 100L);
        }
    }
}
