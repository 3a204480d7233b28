/*
 * Turns a HistoricalStep into a two-field envelope, an integer type and a msg string holding the
 * step's own JSON, and back again. write stores getType() beside a nested JSON string made by the
 * internal Gson. read collects both fields, then parses msg with that same Gson into the concrete
 * class picked by the type. Because the internal Gson excludes fields without @Expose, a step
 * field must carry that annotation to survive a round trip.
 */
package com.faceunity.arvideo.gson;

import com.faceunity.arvideo.entity.step.HistoricalStep;
import com.faceunity.arvideo.entity.step.StepAnim;
import com.faceunity.arvideo.entity.step.StepTimeLineAdd;
import com.faceunity.arvideo.entity.step.StepTimeLineBasicEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineCopy;
import com.faceunity.arvideo.entity.step.StepTimeLineCut;
import com.faceunity.arvideo.entity.step.StepTimeLineCutVideo;
import com.faceunity.arvideo.entity.step.StepTimeLineDelete;
import com.faceunity.arvideo.entity.step.StepTimeLineFreeze;
import com.faceunity.arvideo.entity.step.StepTimeLineGLMove;
import com.faceunity.arvideo.entity.step.StepTimeLineMoveIndex;
import com.faceunity.arvideo.entity.step.StepTimeLineMoveLayer;
import com.faceunity.arvideo.entity.step.StepTimeLineSplit;
import com.faceunity.arvideo.entity.step.StepMask;
import com.faceunity.arvideo.entity.step.StepFilterOrBlend;
import com.faceunity.arvideo.entity.step.StepShaderParameterArray;
import com.faceunity.arvideo.entity.step.StepTone;
import com.faceunity.arvideo.entity.step.StepText;
import com.faceunity.arvideo.entity.step.StepMedia;
import com.faceunity.arvideo.entity.step.StepMosaic;
import com.faceunity.arvideo.entity.step.StepTransition;
import com.faceunity.arvideo.entity.step.StepTrack;
import com.faceunity.arvideo.entity.step.StepTimeLineTrackMvp;
import com.faceunity.arvideo.entity.step.StepChroma;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.google.gson.Gson;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class TypeAdapterFrameHistoricalStep extends TypeAdapter {

    /**
     * Built once in the constructor and shared by read and write, so every nested msg is produced
     * and parsed with the same rules.
     */
    public Gson gson;

    @Override
    public Object read(JsonReader in) throws java.io.IOException {

        // Stays null when the input is not an object or the type matches no case, so an unknown
        // step comes back as null rather than an exception.
        HistoricalStep frameHistoricalStep = null;
        String msg = "";
        int type = 0;
        // beginObject throws IllegalStateException when the next token is not an object, for
        // example a JSON null or a bare string.
        try {
            in.beginObject();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Consuming the unexpected value keeps the enclosing reader aligned, so the next
            // element of a surrounding array or object can still be read.
            in.skipValue();
            return frameHistoricalStep;
        }
        // Fields are taken in whatever order they arrive, so msg may come before type; unknown
        // names are skipped, and a repeated name keeps its last value.
        while (in.hasNext()) {
            String name = in.nextName();
            if (name.equals("type")) {
                type = in.nextInt();
            } else if (name.equals("msg")) {
                // msg is a JSON document stored as a string, not a nested object, so it needs a
                // second parse after the envelope is closed.
                msg = in.nextString();
            } else {
                in.skipValue();
            }
        }
        // Consumes the closing brace so the outer reader continues after this value.
        in.endObject();
        // Example: {"type":5,"msg":"{...}"} becomes a StepTimeLineSplit built from the msg text.
        // Codes 0, 12, 19, 23 and anything above 26 have no case, so they leave the result null.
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
            case 13:
                frameHistoricalStep = gson.fromJson(msg, StepMask.class);
                break;
            case 14:
                frameHistoricalStep = gson.fromJson(msg, StepFilterOrBlend.class);
                break;
            case 15:
                frameHistoricalStep = gson.fromJson(msg, StepShaderParameterArray.class);
                break;
            case 17:
                frameHistoricalStep = gson.fromJson(msg, StepTone.class);
                break;
            case 18:
                frameHistoricalStep = gson.fromJson(msg, StepText.class);
                break;
            case 20:
                frameHistoricalStep = gson.fromJson(msg, StepMedia.class);
                break;
            case 21:
                frameHistoricalStep = gson.fromJson(msg, StepMosaic.class);
                break;
            case 22:
                frameHistoricalStep = gson.fromJson(msg, StepTransition.class);
                break;
            case 24:
                frameHistoricalStep = gson.fromJson(msg, StepTrack.class);
                break;
            case 25:
                frameHistoricalStep = gson.fromJson(msg, StepTimeLineTrackMvp.class);
                break;
            case 26:
                frameHistoricalStep = gson.fromJson(msg, StepChroma.class);
                break;

        }
        return frameHistoricalStep;
    }

    @Override
    public void write(JsonWriter out, Object value) throws java.io.IOException {
        // A value that is not a HistoricalStep fails this cast. A null value still writes an empty
        // object {}, which read sees as type 0 and turns back into null.
        HistoricalStep historicalStep = (HistoricalStep) value;
        out.beginObject();
        if (historicalStep != null) {
            out.name("type").value(historicalStep.getType());
            int type = historicalStep.getType();
            // toJson(Object) serializes by the runtime class, so exposed subclass fields are
            // included; the text is written as a string value, with its quotes escaped.
            String json = gson.toJson(historicalStep);
            out.name("msg").value(json);
        }
        out.endObject();
    }

    public TypeAdapterFrameHistoricalStep() {
        super();
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        // TimeLineEntity values inside a step are handled by TypeAdapterTimeLine rather than by
        // reflection.
        builder.registerTypeAdapter(TimeLineEntity.class, new TypeAdapterTimeLine());
        gson = builder.create();
    }
}
