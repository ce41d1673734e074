// Stand-in for the iFlytek (xunfei) speech recognizer SDK, which is not on Maven Central: it
// hands the work to the platform's android.speech.SpeechRecognizer.
package com.tutk.kalay.xunfei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

public class SpeechRecognizer implements RecognitionListener {

    public interface Listener {
        void onResult(String text);

        void onError(int code);
    }

    private final android.speech.SpeechRecognizer recognizer;
    private Listener listener;

    public SpeechRecognizer(Context context) {
        recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
        if (listener != null && texts != null && !texts.isEmpty()) {
            listener.onResult(texts.get(0));
        }
    }

    @Override
    public void onError(int error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
