/*
 * A custom RelativeLayout that implements the intro screen. It inflates its own layout when
 * constructed, keeps the loading bar, and shows one AppDialog at a time. Each show method first
 * checks that the hosting IntroActivity is not finishing, hands the previous dialog to
 * dismissSafely, then builds a new dialog through AppUtils, stores it in the shared field and
 * shows it. Button handlers dismiss that dialog, then call back into the presenter or finish or
 * background the activity. The context must be an IntroActivity because it is cast to one
 * throughout. setPresenter must run before any button is clicked or loadImage is called.
 */
package com.garnotra.ec.intro;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.garnotra.ec.dialog.AppDialog;
import com.garnotra.ec.intro.IntroContract.IntroPresenter;
import com.garnotra.ec.intro.IntroContract.IntroScreen;
import com.garnotra.ec.utils.ActivityUtils;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.MyGlideModule;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.Locale;

import res.R;

public class IntroView extends RelativeLayout implements IntroScreen {
    /**
     * Request code 1, used both to start security settings and to answer getSecureintent, so
     * IntroActivity can recognize the returning result.
     */
    private final int intentCode = 1;
    /**
     * Kept from the constructor and cast to IntroActivity by the dialog methods; getContext()
     * returns the same object, so both forms are interchangeable here.
     */
    private Context context;
    private IntroPresenter presenter;
    /**
     * Holds the most recent dialog. Each show method replaces it, and the confirm dialog sets it
     * to null after either button is pressed.
     */
    private AppDialog dialog;
    private RelativeLayout introLoadingBar;

    public IntroView(Context context) {
        super(context);
        this.context = context;
        // Both constructors inflate the layout, so the loading bar exists whether the view is
        // built in code or inflated from XML.
        initView();
    }

    public IntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener singleClickListener) {

    }

    @Override
    public void setPresenter(IntroPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView() {
        // Attaches view_intro's children to this layout, which lets findViewById find the loading
        // bar right after.
        inflate(getContext(), R.layout.view_intro, this);

        introLoadingBar = findViewById(R.id.intro_loading_bar);
    }

    @Override
    public int getSecureintent() {
        return intentCode;
    }

    @Override
    public void showAlertDialog(String message, int type) {
        if (!((IntroActivity) context).isFinishing()) {
            // The old dialog goes to dismissSafely before the field is replaced, so only the new
            // one stays referenced.
            AppUtils.getInstance().dismissSafely(dialog);

            dialog = AppUtils.getInstance().createChoiceDialog(context,
                    message, null,
                    getContext().getString(R.string.button_cancel),
                    getContext().getString(R.string.button_update),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Click handlers read the shared field when clicked, not a captured
                            // local, so they act on whichever dialog the field holds at that
                            // moment.
                            dialog.dismiss();

                            // With type 2 the first button marks login as skipped and resumes
                            // startup. With any other type it finishes the activity.
                            if (type == 2) {
                                presenter.setLoginSkipped(true);
                                presenter.resumeWork();
                            } else {
                                ((IntroActivity) context).finish();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            // The update button also marks login as skipped for type 2, but for
                            // every type it then opens the store page and finishes.
                            if (type == 2) {
                                presenter.setLoginSkipped(true);
                            }

                            AppUtils.getInstance().openStorePage(context);
                            ((IntroActivity) context).finish();
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showMessageDialog(String message) {
        if (!((IntroActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            dialog = AppUtils.getInstance().createMessageDialog(context, message,
                    getContext().getString(R.string.button_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The presenter is notified before the dialog closes.
                            presenter.onDialogDismissed();
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showQuitDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            dialog = AppUtils.getInstance().createOneButtonDialog(getContext(),
                    getContext().getString(R.string.intro_quit_message),
                    getContext().getString(R.string.button_close),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Sends the task to the background first, then finishes the activity,
                            // so the app leaves the screen rather than returning to an earlier
                            // one.
                            ActivityUtils.getActivity(IntroView.this).moveTaskToBack(true);
                            ActivityUtils.getActivity(IntroView.this).finish();
                        }
                    });
            dialog.show();
        }
    }


    @Override
    public void showExitDialog(String message) {
        if (!((IntroActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            dialog = AppUtils.getInstance().createOneButtonDialog(context,
                    message,
                    getContext().getString(R.string.button_close),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((IntroActivity) getContext()).moveTaskToBack(true);
                            ((IntroActivity) getContext()).finish();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void showFinishDialog(String resultMsg) {
        // The casts through IntroView.this.getContext() reach the same activity as the context
        // field.
        if (!((IntroActivity) IntroView.this.getContext()).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            dialog = AppUtils.getInstance().createMessageDialog(context, resultMsg,
                    context.getString(R.string.button_ok), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((IntroActivity) IntroView.this
                                    .getContext()).finish();
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showSecuritySettingsDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            dialog = AppUtils.getInstance().createOneButtonDialog(getContext(),
                    getContext().getString(R.string.security_settings_message),
                    getContext().getString(R.string.button_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Opens the system security settings screen by its action string.
                            // Starting it for result with intentCode routes the return to the
                            // hosting activity's onActivityResult with request code 1.
                            Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            ActivityUtils.getActivity(IntroView.this).startActivityForResult(intent, intentCode);
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showUpdateDialog(String message) {
        if (!((IntroActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            dialog = AppUtils.getInstance().createTwoButtonDialog(context,
                    message, null,
                    context.getString(R.string.button_cancel),
                    context.getString(R.string.button_ok),

                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel runs the activity's cancel action and then makes the
                            // presenter handle the current launch intent again.
                            dialog.dismiss();

                            ((IntroActivity) context).handleCancel(((IntroActivity) context).getCancelAction());
                            presenter.handleIntent(((IntroActivity) context).getIntent());
                        }
                    },
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirm only runs the activity's confirm action and does not touch
                            // the presenter.
                            dialog.dismiss();

                            ((IntroActivity) context).handleConfirm(((IntroActivity) context).getConfirmAction());
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showNetworkDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            // The network dialog's single button closes the dialog and finishes the activity.
            dialog = AppUtils.getInstance().createNetworkDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    ((IntroActivity) IntroView.this.getContext()).finish();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void showConfirmDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            dialog = AppUtils.getInstance().createTitledDialog(getContext(),
                    getContext().getString(R.string.confirm_title),
                    getContext().getString(R.string.confirm_message),
                    null,
                    getContext().getString(R.string.button_cancel),
                    getContext().getString(R.string.button_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel stores agreement as false and confirm stores true. Each sets
                            // the value before onDialogConfirmed, so the presenter sees the choice
                            // when it continues.
                            presenter.setAgreed(false);
                            dialog.dismiss();

                            // The field is cleared here, so getDialog returns null until another
                            // dialog is shown.
                            dialog = null;
                            presenter.onDialogConfirmed();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            dialog = null;
                            presenter.setAgreed(true);
                            presenter.onDialogConfirmed();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void showLanguageDialog(final Locale locale) {
        if (!((IntroActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            // Shows the same error text as the retry dialog, left-aligned. Its button adds a
            // language-option lookup for the given locale before retrying.
            dialog = AppUtils.getInstance()
                    .createGravityDialog(context,
                            getContext().getString(R.string.intro_error_message),
                            Gravity.LEFT,
                            getContext().getString(R.string.button_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // The locale is the one passed in when the dialog was shown;
                                    // its language and country codes are sent separately.
                                    presenter.getLanguageOption(locale.getLanguage(), locale.getCountry());
                                    presenter.retryLoad();
                                }
                            });

            dialog.show();
        }
    }

    @Override
    public void showRetryDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            dialog = AppUtils.getInstance()
                    .createGravityDialog(context,
                            context.getString(R.string.intro_error_message),
                            Gravity.LEFT,
                            context.getString(R.string.button_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Retrying goes back through the presenter, which decides what
                                    // to show next.
                                    presenter.retryLoad();
                                }
                            });

            dialog.show();
        }
    }

    @Override
    public void showRestartDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissSafely(dialog);

            // The restart message is centered, and its button backgrounds the task and finishes
            // the activity.
            dialog = AppUtils.getInstance()
                    .createGravityDialog(getContext(),
                            getContext().getString(R.string.restart_message),
                            Gravity.CENTER,
                            getContext().getString(R.string.button_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    ((IntroActivity) context).moveTaskToBack(true);
                                    ((IntroActivity) context).finish();
                                }
                            });

            dialog.show();
        }
    }

    @Override
    public void loadImage() {
        ImageView image = findViewById(R.id.intro_image);
        String url = presenter.getIntroImageUrl();

        // For example, a null or empty URL keeps intro_default as both the placeholder and the
        // error image. A real URL sets the placeholder to 0 but still falls back to intro_default
        // on error.
        int defaultImage = R.drawable.intro_default;
        // No placeholder while a URL is being loaded
        if (url != null && url.length() > 0) {
            defaultImage = 0;
        }
        RequestOptions option = new RequestOptions();
        option.placeholder(defaultImage);
        option.error(R.drawable.intro_default);
        MyGlideModule.loadImage(context, url, option, null, image);
    }

    @Override
    public void showLoading() {
        introLoadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        // GONE also removes the bar from layout, unlike INVISIBLE, so it takes no space while
        // hidden.
        introLoadingBar.setVisibility(GONE);
    }

    @Override
    public RelativeLayout getIntroLoadingBar() {
        return introLoadingBar;
    }

    @Override
    public void finishActivity() {
        // Finishes the activity found from this view rather than the context field.
        ActivityUtils.getActivity(this).finish();
    }

    @Override
    public AppDialog getDialog() {
        return dialog;
    }
}
