/*
 * Inflates the more-options layout, opens the speed group, brightness bar and volume bar at the
 * given values, and forwards each click, check and seek event to the listener stored for it,
 * skipping any that is not set. The opening values are applied before any handler or listener
 * exists, so they fire no callbacks. Listeners set after construction still take effect, because
 * the handlers read the fields on each event.
 */
package com.aliyun.vodplayerview.d.g;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.vodplayerview.R;

/**
 * Stand-in for the player view kit's "more" view: download, cast and barrage entries, the speed
 * buttons and the brightness and volume bars, opened at the values it is given. Each control
 * reports to the listener set for it.
 */
public class b extends FrameLayout {

    public interface a_2 {
        void ʻ();
    }

    public interface b_2 {
        void ʻ();
    }

    public interface d {
        void ʻ();
    }

    public interface e {
        void ʻ(RadioGroup group, int checkedId);
    }

    public interface c {
        void ʻ(SeekBar seekBar, int progress, boolean fromUser);

        void ʻ(SeekBar seekBar);

        void ʼ(SeekBar seekBar);
    }

    public interface f {
        void ʻ(SeekBar seekBar, int progress, boolean fromUser);

        void ʻ(SeekBar seekBar);

        void ʼ(SeekBar seekBar);
    }

    private a_2 barrageListener;
    private b_2 downloadListener;
    private d castListener;
    private e speedListener;
    private c lightListener;
    private f voiceListener;

    public b(Context context, com.aliyun.vodplayerview.d.g.a_2 values) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_more_view, this);
        findViewById(R.id.tv_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) downloadListener.ʻ();
            }
        });
        findViewById(R.id.tv_cast_screen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (castListener != null) castListener.ʻ();
            }
        });
        findViewById(R.id.tv_barrage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barrageListener != null) barrageListener.ʻ();
            }
        });
        RadioGroup speeds = (RadioGroup) findViewById(R.id.rg_speed);
        speeds.check(values.speed.button);
        speeds.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (speedListener != null) speedListener.ʻ(group, checkedId);
            }
        });
        SeekBar light = (SeekBar) findViewById(R.id.seek_light);
        light.setProgress(values.brightness);
        light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lightListener != null) lightListener.ʻ(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (lightListener != null) lightListener.ʻ(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (lightListener != null) lightListener.ʼ(seekBar);
            }
        });
        SeekBar voice = (SeekBar) findViewById(R.id.seek_voice);
        voice.setProgress(values.volume);
        voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (voiceListener != null) voiceListener.ʻ(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (voiceListener != null) voiceListener.ʻ(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (voiceListener != null) voiceListener.ʼ(seekBar);
            }
        });
    }

    public void setOnBarrageButtonClickListener(a_2 listener) {
        barrageListener = listener;
    }

    public void setOnDownloadButtonClickListener(b_2 listener) {
        downloadListener = listener;
    }

    public void setOnScreenCastButtonClickListener(d listener) {
        castListener = listener;
    }

    public void setOnSpeedCheckedChangedListener(e listener) {
        speedListener = listener;
    }

    public void setOnLightSeekChangeListener(c listener) {
        lightListener = listener;
    }

    public void setOnVoiceSeekChangeListener(f listener) {
        voiceListener = listener;
    }
}
