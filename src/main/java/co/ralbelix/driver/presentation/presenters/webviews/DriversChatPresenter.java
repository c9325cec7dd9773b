/*
 * Runs the drivers' chat web view. initialize registers on the bus and builds the chat URL from
 * the stored "rest" base and "Token" preferences. It then sets the custom headers, interceptor and
 * toolbar, and loads the page. sendMessage runs a ChatUseCase for non-blank text and locks the
 * input until the bus delivers DriversChatSuccess or DriversChatError. On success the page is
 * reloaded after a delay and the periodic reload is restarted. resume starts or restarts that
 * periodic reload, and pause and destroy cancel it.
 */
package co.ralbelix.driver.presentation.presenters.webviews;

import android.webkit.WebView;

import co.ralbelix.common.domain.models.Webview.WebviewInterceptor;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.common.presentation.utils.RepeatableTask;
import co.ralbelix.common.presentation.utils.Values;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.ChatRepository;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.interactors.ChatUseCase;
import co.ralbelix.driver.domain.models.errors.DriversChatError;
import co.ralbelix.driver.domain.models.successes.DriversChatSuccess;
import co.ralbelix.driver.presentation.screens.DriversChatScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class DriversChatPresenter extends WebviewPresenter<DriversChatScreen> {

    /**
     * Interval handed to RepeatableTask between the periodic web view reloads that run while the
     * screen is resumed.
     */
    private static final int INTERVAL_REPEAT_TIME = 15000;

    /**
     * Created by the first resume and null before that, which is why pause and destroy check it
     * before cancelling.
     */
    private RepeatableTask retryTask;
    /**
     * Set once in initialize and reused by initializeUrlWebview and afterDelayActions, so both
     * must only run after initialize.
     */
    private String url;

    public DriversChatPresenter(DriversChatScreen screen, Navigator navigator) {
        super(screen, navigator);
    }

    @Override
    public void initialize() {
        super.initialize();
        register();
        screen.showChatPanel();
        url = SharedPrefsRepository.getInstance().getStringFromPreferences("rest") +
                "/driver/chat?token=" + SharedPrefsRepository.getInstance().getStringFromPreferences("Token");
        // Every load made by the screen carries the single Accept entry built in getCustomHeaders.
        screen.setHeaders(getCustomHeaders());
        screen.setUrlInterceptor(new WebviewInterceptor("chat?token"));
        screen.initializeToolbar();
        screen.showToolbarTitle(getString(R.string.chatMenuKey));

        initializeUrlWebview();
    }

    public void initializeUrlWebview() {
        screen.loadUrl(url);
        screen.goToWebViewsBottom();
    }


    private HashMap getCustomHeaders() {

        HashMap<String, String> params = new HashMap<>();

        params.put(Values.HEADERS_ACCEPT, "application/vnd.taxibeat.v2+html");

        return params;
    }

    @Override
    public void sendMessage(String message) {

        // Blank or whitespace-only text is dropped without feedback, and the input stays enabled.
        if (inspectMessage(message)) {


            HashMap<String, String> params = new HashMap<>();
            params.put("message", message);

            ChatUseCase useCase = new ChatUseCase(ChatRepository.getInstance(), params);
            executeUseCase(useCase);

            // The loading indicator and the disabled edit text stay until afterDelayActions or
            // chatMsgError restores them.
            screen.showChatLoading();
            screen.disableEditText();
        }

    }

    private Boolean inspectMessage(String message) {

        // trim makes a message such as "   " count as empty; a null message would throw here.
        if (message.trim().equals("")) {
            return false;
        }

        return true;
    }

    @Override
    public void onPageFinishedLoading(WebView webView) {
        // Replaces the base handler, so the toolbar always shows the close icon no matter whether
        // the web view has history.
        screen.setToolbarClose();
        screen.leftExitAction();
    }

    @Subscribe
    public void chatMsgSuccess(DriversChatSuccess e) {

        // Only the keyboard is hidden at once; the rest of the UI reset waits for
        // afterDelayActions.
        screen.hideKeyboard();
        // reload the chat page after a short delay
        FutureTask futureTask = new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {
                afterDelayActions();
            }
        });
        futureTask.start(1000L);

    }

    @Subscribe
    public void chatMsgError(DriversChatError e) {
        // The input is re-enabled so the driver can retry, and the typed text is kept because
        // eraseChatText runs only on success.
        screen.hideChatLoading();
        screen.enableEditText();
        screen.showSimpleError(e);
    }

    /**
     * retryTask must already exist here, which resume ensures; the cancel and startNow pair counts
     * the next periodic reload from this moment.
     */
    public void afterDelayActions() {

        screen.hideChatLoading();
        screen.loadUrl(url);
        screen.eraseChatText();
        screen.enableEditText();
        screen.goToWebViewsBottom();

        retryTask.cancel();
        retryTask.startNow();
    }

    private void setRepeatableTask() {

        // Each tick reloads the web view; onTaskFinished only defers to the adapter.
        retryTask = new RepeatableTask(INTERVAL_REPEAT_TIME, new RepeatableTask.TaskListenerAdapter() {

            @Override
            public void onTaskUpdate() {
                super.onTaskUpdate();
                screen.reloadWebview();
            }

            @Override
            public void onTaskFinished() {
                super.onTaskFinished();
            }
        });

        retryTask.startNow();
    }

    /**
     * The first resume creates and starts the task; later resumes cancel and restart it, so only
     * one schedule runs.
     */
    private void startRepeatableTask() {
        if (null == retryTask) {
            setRepeatableTask();
        } else {
            retryTask.cancel();
            retryTask.startNow();
        }
    }

    /**
     * Cancels the timer and leaves the bus that initialize registered on.
     */
    @Override
    public void destroy() {
        if (null != retryTask) {
            retryTask.cancel();
        }
        unregister();
    }

    /**
     * Pausing stops the periodic reloads until resume restarts them.
     */
    @Override
    public void pause() {
        if (null != retryTask) {
            retryTask.cancel();
        }
    }

    @Override
    public void resume() {
        startRepeatableTask();
    }
}
