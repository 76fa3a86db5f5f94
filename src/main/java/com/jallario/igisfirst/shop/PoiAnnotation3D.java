/*
 * Places a shop's point of interest in the AR SDK as a geometry anchored at a
 * latitude/longitude/altitude coordinate, and switches that geometry between a normal and a
 * highlight image texture. One of the two initWithSDK overloads must run first, because every
 * other method works on m_model and only those overloads set it.
 */
package com.jallario.igisfirst.shop;

import com.jallario.igisfirst.bean.Shop;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.LLACoordinate;

public class PoiAnnotation3D {

    IMetaioSDKAndroid m_metailSDK;
    String normalPath;
    String highlightPath;
    IGeometry m_model;
    Shop poiShop;
    String modelPath;
    /**
     * Builds the geometry from a model file at path and scales it by 100. This overload leaves
     * normalPath and highlightPath unset.
     */
    public void initWithSDK(IMetaioSDKAndroid metailSDK, LLACoordinate coor,String path)
    {
        m_metailSDK = metailSDK;
        m_model = m_metailSDK.createGeometry(path);
        m_model.setTranslationLLA(coor);
        m_model.setLLALimitsEnabled(true);
        m_model.setScale(100.0f);
    }
    /**
     * Builds a flat geometry from the image at path and scales it by 200, twice the model
     * overload. It keeps path and textPath as the normal and highlight textures for the two
     * texture methods.
     */
    public void initWithSDK(IMetaioSDKAndroid metailSDK, LLACoordinate	coor, String path ,String textPath)
    {
        m_metailSDK = metailSDK;
        normalPath = path;
        highlightPath = textPath;
        m_model = m_metailSDK.createGeometryFromImage(path);
        m_model.setTranslationLLA(coor);
        m_model.setLLALimitsEnabled(true);
        m_model.setScale(200);
        m_model.setVisible(true);
    }
    /**
     * Uses the normal image at 0.3 transparency, while setHighlightTexture uses 0, so the
     * highlighted marker draws more solid than the normal one.
     */
    public void setDefaultTexture()
    {
        m_model.setTexture(normalPath);
        m_model.setTransparency(0.3f);
    }

    public void setHighlightTexture()
    {
        m_model.setTexture(highlightPath);
        m_model.setTransparency(0.0f);
    }

    //销毁模型
    public void unloadModel()
    {
        // Hides the geometry and drops the reference. The null check makes a repeated call do
        // nothing, but the texture methods need m_model and must not follow this.
        if (null != m_model)
        {
            m_model.setVisible(false);
            m_model = null;
        }
    }
}
