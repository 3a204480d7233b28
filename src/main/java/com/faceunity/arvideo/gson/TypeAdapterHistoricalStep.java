package com.faceunity.arvideo.gson;

import com.faceunity.arvideo.entity.step.HistoricalStep;
import com.faceunity.arvideo.entity.step.StepAnim;
import com.faceunity.arvideo.entity.step.StepTimeLineAdd;
import com.faceunity.arvideo.entity.step.StepTimeLineBasicEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineCopy;
import com.faceunity.arvideo.entity.step.StepTimeLineCut;
import com.faceunity.arvideo.entity.step.StepTimeLineCutVideo;
import com.faceunity.arvideo.entity.step.StepTimeLineDelete;
import com.faceunity.arvideo.entity.step.StepTimeLineFrame;
import com.faceunity.arvideo.entity.step.StepTimeLineFreeze;
import com.faceunity.arvideo.entity.step.StepTimeLineGLMove;
import com.faceunity.arvideo.entity.step.StepTimeLineMoveIndex;
import com.faceunity.arvideo.entity.step.StepTimeLineMoveLayer;
import com.faceunity.arvideo.entity.step.StepTimeLineSplit;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.google.gson.Gson;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import app.common.util.text.StringDecoder;

public class TypeAdapterHistoricalStep extends TypeAdapter {

    public Gson gson;

    @Override
    public Object read(JsonReader in) throws java.io.IOException {

        HistoricalStep frameHistoricalStep = null;
        String msg = "";
        int type = 0;
        try {
            in.beginObject();
        } catch (IllegalStateException e) {
            in.skipValue();
            return frameHistoricalStep;
        }
        while (in.hasNext()) {
            String name = in.nextName();
            if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                type = in.nextInt();
            } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                msg = in.nextString();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
        switch (type) {
            case 16:
                frameHistoricalStep = gson.fromJson(msg, StepAnim.class);
                break;
            case 1:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineGLMove.class);
                break;
            case 2:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineAdd.class);
                break;
            case 3:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineDelete.class);
                break;
            case 4:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineCopy.class);
                break;
            case 5:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineSplit.class);
                break;
            case 6:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineFreeze.class);
                break;
            case 7:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineMoveLayer.class);
                break;
            case 8:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineMoveIndex.class);
                break;
            case 9:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineCut.class);
                break;
            case 10:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineCutVideo.class);
                break;
            case 11:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineBasicEntity.class);
                break;
            case 12:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineFrame.class);
                break;
        }
        return frameHistoricalStep;
    }

    @Override
    public void write(JsonWriter out, Object value) throws java.io.IOException {
        HistoricalStep historicalStep = (HistoricalStep) value;
        out.beginObject();
        if (historicalStep != null) {
            out.name(StringDecoder.decode(new byte[]{}, "")).value(historicalStep.getType());
            int type = historicalStep.getType();
            String json = gson.toJson(historicalStep);
            out.name(StringDecoder.decode(new byte[]{}, "")).value(json);
        }
        out.endObject();
    }

    public TypeAdapterHistoricalStep() {
        super();
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        builder.registerTypeAdapter(TimeLineEntity.class, new TypeAdapterTimeLine());
        builder.registerTypeAdapter(StepTimeLineFrame.class, new TypeAdapterFrameHistoricalStep());
        gson = builder.create();
    }
}
