/*
 * Row for one running timer with pause/play, restart, remove and plus/minus buttons; it also acts
 * as the countdown listener of the model it is bound to. Each button changes the
 * RunningTimerModel, redraws the time text and progress bar, and stops the shared alarm sound.
 * State colors are copied onto the matching saved timer from TimerSingleton. When the countdown
 * finishes, the row resets the timer, gives itself a light green background, and vibrates or plays
 * a sound according to the preferences.
 */
package com.velmemex.timer.Holders;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmemex.timer.Adapters.RunningTabAdapter;
import com.velmemex.timer.Listeners.OnCountDownTimerListener;
import com.velmemex.timer.Models.RunningTimerModel;
import com.velmemex.timer.Models.TimerModelWrapper;
import com.velmemex.timer.R;
import com.velmemex.timer.Service.Constants;
import com.velmemex.timer.Singletons.RunningTimerSingleton;
import com.velmemex.timer.Singletons.SoundSingleton;
import com.velmemex.timer.Singletons.TimerSingleton;
import com.velmemex.timer.Utils.TimeConverter;

public class RunningTabHolder extends RecyclerView.ViewHolder implements OnCountDownTimerListener {

    private TextView id_TextView;
    private TextView name_TextView;
    private TextView time_TextView;
    private ImageButton buttonPause;
    private RunningTimerModel runningTimerModel;
    private ProgressBar progressBar;
    private SoundSingleton soundSingleton;

    public RunningTabHolder(
            View itemView,
            final RunningTabAdapter runningTabAdapter) {
        super(itemView);
        // The sound player is shared, and every button calls stop on it, so touching any control
        // on any row silences a ringing alarm.
        soundSingleton = SoundSingleton.getInstance(itemView.getContext());
        initFields(itemView);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing shows the play icon and sets orange, while resuming shows the pause
                // icon, sets red and removes any finish background left from an earlier finish.
                if (timerIsRunning()) {
                    timerStop();
                    pauseToPlay();
                    runningTimerModel.setPaused(true);
                } else {
                    timerStart();
                    playToPause();
                    runningTimerModel.setPaused(false);
                    clearItemViewFinishColor();
                }
                soundSingleton.stop();
            }
        });
        ImageButton buttonRestart = (ImageButton) itemView.findViewById(R.id.button_restart);
        buttonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRestart();
                soundSingleton.stop();
            }
        });
        ImageButton buttonRemove = (ImageButton) itemView.findViewById(R.id.button_remove);
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getPosition returns NO_POSITION while the row is not at a settled adapter
                // position, and the click is ignored then; otherwise the position is also the
                // index into the shared list the adapter reads.
                int position = getPosition();
                if (position != RecyclerView.NO_POSITION) {
                    timerStop();
                    RunningTimerSingleton.getTimers().remove(position);
                    runningTabAdapter.notifyItemRemoved(position);
                    // Removing the last running timer tells the service to leave the foreground.
                    if (RunningTimerSingleton.getTimers().isEmpty()) {
                        runningTabAdapter.runServiceAction(Constants.ACTION.STOPFOREGROUND_ACTION);
                    }
                    // Grey matches AllTabHolder's color for a timer that is absent from the
                    // running list.
                    setImageViewColor(R.color.grey);
                    clearItemViewFinishColor();
                    soundSingleton.stop();
                }
            }
        });
        Button buttonIncreaseTime = (Button) itemView.findViewById(R.id.increase_time);
        buttonIncreaseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseTime();
                soundSingleton.stop();
            }
        });
        Button buttonDecreaseTime = (Button) itemView.findViewById(R.id.decrease_time);
        buttonDecreaseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseTime();
                soundSingleton.stop();
            }
        });
    }

    /**
     * A running timer restarts its countdown from the reset values, while a stopped one stays
     * stopped and only redraws its progress.
     */
    private synchronized void doRestart() {
        runningTimerModel.restartTimerValues();
        updateTimeTextView();
        if (timerIsRunning()) {
            timerRestart();
        } else {
            timerStop();
            updateProgress();
        }
    }

    private void increaseTime() {
        // The step grows with the remaining time: 4 min left gives 10 s, 20 min left gives 60 s
        // (see getTimeShift).
        int shift = getTimeShift(runningTimerModel.getRemainingTime());
        runningTimerModel.modifyTimerValues(
                runningTimerModel.getRemainingTime() + shift,
                runningTimerModel.getModifiedInitialTime() + shift
        );
        if (timerIsRunning()) {
            timerRestart();
        } else {
            updateTimeTextView();
            updateProgress();
        }
    }

    private void decreaseTime() {
        int shift = getTimeShift(runningTimerModel.getRemainingTime());
        // Remaining time must exceed the step, so it stays positive; for example, with 8 s left
        // and a 10 s step nothing happens.
        if (runningTimerModel.getRemainingTime() > shift) {
            runningTimerModel.modifyTimerValues(
                    runningTimerModel.getRemainingTime() - shift,
                    runningTimerModel.getModifiedInitialTime() - shift
            );
        } else {
            return;
        }
        // A running timer goes through the model's restart, and timerRestart redraws progress
        // first; a stopped timer is only redrawn.
        if (timerIsRunning()) {
            timerRestart();
        } else {
            updateTimeTextView();
            updateProgress();
        }
    }

    private void initFields(View itemView) {
        id_TextView = (TextView) itemView.findViewById(R.id.running_timer_id);
        name_TextView = (TextView) itemView.findViewById(R.id.running_timer_name);
        time_TextView = (TextView) itemView.findViewById(R.id.running_timer_time);
        buttonPause = (ImageButton) itemView.findViewById(R.id.button_pause);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }

    private void pauseToPlay() {
        buttonPause.setImageResource(R.drawable.play);
        buttonPause.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.green));
        setImageViewColor(R.color.orange);
    }

    private void playToPause() {
        buttonPause.setImageResource(R.drawable.pause);
        buttonPause.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.orange));
        setImageViewColor(R.color.red);
    }

    public void bind(RunningTimerModel runningTimerModel) {
        this.runningTimerModel = runningTimerModel;
        // A recycled row may still show another timer's finish, so it starts clear.
        clearItemViewFinishColor();
        if (runningTimerModel.isRunning()){
            playToPause();
        } else {
            pauseToPlay();
            if (runningTimerModel.getRemainingTime() == runningTimerModel.getInitialTime()) {
                setItemViewFinishColor();
            }
        }
        name_TextView.setText(runningTimerModel.getName());
        updateTimeTextView();
        id_TextView.setText(runningTimerModel.getId());
        // The model reports ticks to this holder, so the row that bound the timer last is the one
        // whose text and bar are updated.
        runningTimerModel.setOnCountDownTimerListener(this);
        updateProgress();
    }

    private boolean timerIsRunning() {
        return runningTimerModel.isRunning();
    }

    private void timerStart() {
        updateProgress();
        runningTimerModel.start();
    }

    private synchronized void timerStop() {
        updateProgress();
        runningTimerModel.stop();
    }

    private void timerRestart() {
        updateProgress();
        runningTimerModel.restart();
    }

    private void updateTimeTextView() {
        time_TextView.setText(TimeConverter.convertIntToString(runningTimerModel.getRemainingTime()));
    }

    private void updateProgress() {
        // The bar's maximum is the modified initial time and its fill is the elapsed time; for
        // example, a maximum of 60,000 with 45,000 remaining fills 15,000.
        progressBar.setMax(runningTimerModel.getModifiedInitialTime());
        progressBar.setProgress(runningTimerModel.getModifiedInitialTime() - runningTimerModel.getRemainingTime());
    }

    @Override
    public void onTick(long millisUntilFinished) {
        updateTimeTextView();
        updateProgress();
    }

    @Override
    public void onFinish() {
        // The timer is stopped first, so doRestart takes its stopped branch and only resets and
        // redraws. pauseToPlay then sets orange, and the green set next replaces it.
        timerStop();
        doRestart();
        pauseToPlay();
        setImageViewColor(R.color.green);
        setItemViewFinishColor();
        doNotify();
    }

    private int getTimeShift(int remainingTime) {
        int shift;
        // Up to 5 min remaining gives 10 s, up to 15 min gives 30 s, up to 60 min gives 1 min, and
        // anything longer gives 5 min.
        if (remainingTime <= 5 * 60 * 1000) {
            shift = 10 * 1000;
        } else if (remainingTime <= 15 * 60 * 1000) {
            shift = 30 * 1000;
        } else if (remainingTime <= 60 * 60 * 1000) {
            shift = 60 * 1000;
        } else {
            shift = 5 * 60 * 1000;
        }
        return shift;
    }

    /**
     * Linear search of the saved timers; setImageViewColor uses the result without a null check,
     * so every running timer needs a saved timer with the same id.
     */
    private TimerModelWrapper getTimerModelWrapper(String id) {
        for (TimerModelWrapper timer : TimerSingleton.getTimers()) {
            if (timer.getId().equals(id)) {
                return timer;
            }
        }
        return null;
    }

    private void setImageViewColor(int colorRes) {
        getTimerModelWrapper(runningTimerModel.getId()).updateColor(ContextCompat.getColor(itemView.getContext(), colorRes));
    }

    private void setItemViewFinishColor() {
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.green_light));
    }

    private void clearItemViewFinishColor() {
        itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void doNotify() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
        // Both preferences count as on when they have never been set.
        if (prefs.getBoolean("checkbox_vibration", true)) {
            Vibrator vibrator = (Vibrator) itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                // Starts at once with three 800 ms buzzes, each followed by a 200 ms pause; the -1
                // repeat index plays the pattern only once.
                long[] pattern = {0, 800, 200, 800, 200, 800, 200};
                vibrator.vibrate(pattern, -1);
            }
        }
        if (prefs.getBoolean("checkbox_sound", true)) {
            soundSingleton.play();
        }
    }
}
