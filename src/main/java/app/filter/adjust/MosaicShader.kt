/*
 * Mosaic filter whose fragment shader pixelates only where getMaskLen is zero or positive and
 * leaves every other texel as sampled. applyUniforms reads the mosaic type and scope from
 * mosaicEntity and pushes them to the mosaicType and mosaicScope uniforms, whose locations
 * initLocations must fetch first. The scope sets the cell size at 30 pixels per unit, so a scope
 * of zero turns the effect off. The type picks one of four cell shapes: square grid, triangle,
 * hexagonal lattice or circle.
 */
package app.filter.adjust

import android.opengl.GLES20
import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity

/**
 * rectMosaic snaps the pixel position to its cell corner and samples the cell centre: on a
 * 1080-wide canvas at scope 1 (size 30), x = 0.5 gives pixel 540, corner 540, sample 555/1080.
 * hexagonMosaic and triangleMosaic work in texture units with y divided by canvasScale. They pick
 * the nearer of two lattice points chosen by column and row parity and multiply y back before
 * sampling. triangleMosaic then moves to one of six points around that point by quadrant and atan
 * angle. circularMosaic samples the centre within half a cell and the plain texel outside it.
 */
class MosaicShader() : MaskFilter(
    """
uniform int mosaicType;
uniform float mosaicScope;

void rectMosaic(vec2 canvas, float mosaicSize) {
    vec2 intXY = vec2(vTextureCoord.x * canvas.x, vTextureCoord.y * canvas.y);
    vec2 XYMosaic = vec2(floor(intXY.x/mosaicSize) * mosaicSize, floor(intXY.y/mosaicSize) * mosaicSize);
    vec2 UVMosaic = vec2(XYMosaic.x/canvas.x+0.5*mosaicSize/canvas.x, XYMosaic.y/canvas.y+0.5*mosaicSize/ canvas.y);
    vec4 color = texture2D(sTexture, UVMosaic);
    gl_FragColor = color;
}

void triangleMosaic(float mosaicSize) {
    float TR = 0.866025;
    float PI6 = 0.523599;//PI/6
    
    float x = vTextureCoord.x;
    float y = vTextureCoord.y / canvasScale;
    
    int wx = int(x/(1.5 * mosaicSize));
    int wy = int(y/(TR * mosaicSize));
    
    vec2 v1, v2, vn;
    
    if (wx / 2 * 2 == wx) {
        if (wy/2 * 2 == wy) {
            v1 = vec2(mosaicSize * 1.5 * float(wx), mosaicSize * TR * float(wy));
            v2 = vec2(mosaicSize * 1.5 * float(wx + 1), mosaicSize * TR * float(wy + 1));
        } else {
            v1 = vec2(mosaicSize * 1.5 * float(wx), mosaicSize * TR * float(wy + 1));
            v2 = vec2(mosaicSize * 1.5 * float(wx + 1), mosaicSize * TR * float(wy));
        }
    } else {
        if (wy/2 * 2 == wy) {
            v1 = vec2(mosaicSize * 1.5 * float(wx), mosaicSize * TR * float(wy + 1));
            v2 = vec2(mosaicSize * 1.5 * float(wx+1), mosaicSize * TR * float(wy));
        } else {
            v1 = vec2(mosaicSize * 1.5 * float(wx), mosaicSize * TR * float(wy));
            v2 = vec2(mosaicSize * 1.5 * float(wx + 1), mosaicSize * TR * float(wy+1));
        }
    }
    
    float s1 = sqrt(pow(v1.x - x, 2.0) + pow(v1.y - y, 2.0));
    float s2 = sqrt(pow(v2.x - x, 2.0) + pow(v2.y - y, 2.0));
    
    if (s1 < s2) {
        vn = v1;
    } else {
        vn = v2;
    }
    
    //vec4 mid = texture2D(sTexture, vec2(vn.x, vn.y * canvasScale));
    //atan算出的范围是-180至180度
    float a = atan((y - vn.y)/(x - vn.x));
    float difX=x - vn.x;
    float difY=y - vn.y;
    
    vec2 area1 = vec2(vn.x, vn.y - mosaicSize * TR / 2.0);//AOF
    vec2 area2 = vec2(vn.x + mosaicSize / 2.0, vn.y - mosaicSize * TR / 2.0);//FOE
    vec2 area3 = vec2(vn.x + mosaicSize / 2.0, vn.y + mosaicSize * TR / 2.0);//DOE
    vec2 area4 = vec2(vn.x, vn.y + mosaicSize * TR / 2.0);//COD
    vec2 area5 = vec2(vn.x - mosaicSize / 2.0, vn.y + mosaicSize * TR / 2.0);//BOC
    vec2 area6 = vec2(vn.x - mosaicSize / 2.0, vn.y - mosaicSize * TR / 2.0);//AOB

//    if (a >= 0. && a < PI6 * 2.0) {
//        vn = area3;
//    }else if (a >= PI6 * 2.0 && a < PI6 * 4.0) {
//        vn = area4;
//    } else if (a >= PI6 * 4.0 && a< PI6 * 6.0) {
//        vn = area5;
//    } else if (a < -PI6 * 4.0 && a >= -PI6 * 6.0) {
//        vn = area6;
//    } else if(a <= -PI6 * 2.0 && a>  -PI6 * 4.0) {
//        vn = area1;
//    } else if (a >  -PI6 * 2.0 && a < 0.) {
//        vn = area2;
//    }

    if (difX>=0.0&&difY>=0.0){
       if (a >= 0. && a < PI6 * 2.0) {
           vn = area3;
       }else {
           vn = area4;
       }
    } else if(difX<0.0&&difY>=0.0){
       if (a <= 0.0 && a> -PI6 * 2.0) {
          vn = area5;
       }else {
           vn = area4;
       }
    } else if(difX<0.0&&difY<0.0){
       if (a>0.0&&a<=PI6 * 2.0) {
          vn = area6;
       }else {
           vn = area1;
       }
    } else if(difX>0.0&&difY<0.0){
       if (a < 0.0 && a> -PI6 * 2.0) {
          vn = area2;
       }else {
           vn = area1;
       }
    }

     vec4 color = texture2D(sTexture, vec2(vn.x, vn.y * canvasScale));
     gl_FragColor = color;
}

void hexagonMosaic(float mosaicSize) {
    float length = mosaicSize;
    float TR = 0.866025;

    float x = vTextureCoord.x;
    float y = vTextureCoord.y / canvasScale;
    
    int wx = int(x / 1.5 / length);
    int wy = int(y / TR / length);
    vec2 v1, v2, vn;
    
    if (wx/2 * 2 == wx) {
        if (wy/2 * 2 == wy) {
            //(0,0),(1,1)
            v1 = vec2(length * 1.5 * float(wx), length * TR * float(wy));
            v2 = vec2(length * 1.5 * float(wx + 1), length * TR * float(wy + 1));
        } else {
            //(0,1),(1,0)
            v1 = vec2(length * 1.5 * float(wx), length * TR * float(wy + 1));
            v2 = vec2(length * 1.5 * float(wx + 1), length * TR * float(wy));
        }
    }else {
        if (wy/2 * 2 == wy) {
            //(0,1),(1,0)
            v1 = vec2(length * 1.5 * float(wx), length * TR * float(wy + 1));
            v2 = vec2(length * 1.5 * float(wx + 1), length * TR * float(wy));
        } else {
            //(0,0),(1,1)
            v1 = vec2(length * 1.5 * float(wx), length * TR * float(wy));
            v2 = vec2(length * 1.5 * float(wx + 1), length * TR * float(wy + 1));
        }
    }
    
    float s1 = sqrt(pow(v1.x - x, 2.0) + pow(v1.y - y, 2.0));
    float s2 = sqrt(pow(v2.x - x, 2.0) + pow(v2.y - y, 2.0));
    if (s1 < s2) {
        vn = v1;
    } else {
        vn = v2;
    }
    vec4 color = texture2D(sTexture, vec2(vn.x, vn.y * canvasScale));
    
    gl_FragColor = color;
}

void circularMosaic(vec2 canvas, float importMosaicSize) {
    vec2 mosaicSize = vec2(importMosaicSize, importMosaicSize);
        
    vec2 intXY = vec2(vTextureCoord.x*canvas.x, vTextureCoord.y*canvas.y);
    
    vec2 XYMosaic = vec2(floor(intXY.x/mosaicSize.x)*mosaicSize.x,floor(intXY.y/mosaicSize.y)*mosaicSize.y) + 0.5*mosaicSize;
    
    vec2 delXY = XYMosaic - intXY;
    float delL = length(delXY);
    vec2 UVMosaic = vec2(XYMosaic.x/canvas.x,XYMosaic.y/canvas.y);
    
    vec4 _finalColor;
    if(delL< 0.5*mosaicSize.x)
        _finalColor = texture2D(sTexture,UVMosaic);
    else
        _finalColor = texture2D(sTexture,vTextureCoord);
    
    gl_FragColor = _finalColor;
}

void circularMosaicBlack(vec2 canvas, float importMosaicSize) {
    vec2 mosaicSize = vec2(importMosaicSize, importMosaicSize);
        
    vec2 intXY = vec2(vTextureCoord.x*canvas.x, vTextureCoord.y*canvas.y);
    
    vec2 XYMosaic = vec2(floor(intXY.x/mosaicSize.x)*mosaicSize.x,floor(intXY.y/mosaicSize.y)*mosaicSize.y) + 0.5*mosaicSize;
    
    vec2 delXY = XYMosaic - intXY;
    float delL = length(delXY);
    vec2 UVMosaic = vec2(XYMosaic.x/canvas.x,XYMosaic.y/canvas.y);
    
    vec4 _finalColor;
    if(delL< 0.5*mosaicSize.x)
        _finalColor = texture2D(sTexture,UVMosaic);
    else
        _finalColor = vec4(0, 0, 0, 1);
    
    gl_FragColor = _finalColor;
}

void main() {
    vec4 texColor = texture2D(sTexture, vTextureCoord);
    float len = getMaskLen();
    
    vec2 canvas = vec2(canvasWidth, canvasHeight);
    float mosaicSize = 30.0 * mosaicScope;
    if(len >= 0.0) {

        if(mosaicScope == 0.0) {
            gl_FragColor = texColor;
            return;
        }
    
        if(mosaicType == 1) {
            rectMosaic(canvas, mosaicSize);
        } else if (mosaicType == 2) {
            triangleMosaic(mosaicSize / canvasWidth);
        } else if (mosaicType == 3) {
            hexagonMosaic(mosaicSize / 100.0 / 10.0);
//            circularMosaicBlack(canvas, mosaicSize);
        } else if (mosaicType == 4) {
            circularMosaic(canvas, mosaicSize);
        }

    } else {
        gl_FragColor = texColor;
    }
    
}
"""
) {
    // Stays 0 until initLocations fetches the real location.
    private var mosaicTypeLocation = 0
    // Defaults to 1, which selects rectMosaic, and keeps its last value whenever mosaicEntity is
    // null.
    private var mosaicType = 1
    private var mosaicScopeLocation = 0
    // Starts at 0, so if no entity is ever set the masked region is drawn without pixelation.
    private var mosaicScope = 0F
    // May stay null, in which case applyUniforms re-sends the previous type and scope.
    @JvmField
    var mosaicEntity: TimeLineEffectMosaicEntity? = null

    override fun initLocations() {
        super.initLocations()
        // Must run after the program is linked, since the lookup uses programHandle.
        mosaicTypeLocation = GLES20.glGetUniformLocation(programHandle, "mosaicType")
        mosaicScopeLocation = GLES20.glGetUniformLocation(programHandle, "mosaicScope")
    }

    override fun applyUniforms() {
        super.applyUniforms()
        // Refreshed on every applyUniforms call, so changes to the entity reach the next draw.
        mosaicEntity?.let {
            // Maps the entity's mosaic type to the shader's mosaicType value
            mosaicType = when(it.getNowMosaicType()) {
                // Entity type 2612 selects shader branch 4, circularMosaic; unknown values fall
                // back to 1, rectMosaic.
                2612 -> 4
                // Branch 2 is triangleMosaic, which receives the pixel cell size divided by
                // canvasWidth.
                2613 -> 2
                // Branch 3 is hexagonMosaic, whose size is mosaicSize / 1000, for example 0.03 at
                // scope 1.
                2614 -> 3
                else -> 1
            }
            mosaicScope = it.getMosaicScope()
        }
        // Sent even when the entity is null, so the last values persist into each draw.
        setUniformInt(mosaicTypeLocation, mosaicType)
        setUniformFloat(mosaicScopeLocation, mosaicScope)
    }
}
