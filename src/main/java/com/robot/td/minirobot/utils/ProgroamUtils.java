package com.robot.td.minirobot.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The block programs' sounds (the block page's sound codes), shipped beside the page in scratch_resource,
 * and the practice checkpoints.
 */
public class ProgroamUtils {

    /** The practice checkpoints (assets/practice.json): each a name and a program (the page's XML) that passes. */
    public static JSONArray getPracticeSteps() {
        // The asset is read and parsed again on every call, including each matchesProgramStep.
        try (InputStream in = Utils.getContext().getAssets().open("practice.json")) {
            // The "\A" delimiter makes the whole stream one token. An empty asset makes next()
            // throw NoSuchElementException.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            // A missing or unparsable asset is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A program (the page's XML) passes practice checkpoint step when it has each block of the step's
     * program, of the same type with the same fields; the values typed into inputs (shadows) are free.
     */
    public static boolean matchesProgramStep(int step, String xml) {
        try {
            // containsAll ignores order and count: extra blocks are allowed, and a step needing
            // two identical blocks passes with one. An out-of-range step or unparsable XML gives
            // false.
            return blocks(xml).containsAll(blocks(getPracticeSteps().getJSONObject(step).getString("program")));
        } catch (Exception e) {
            return false;
        }
    }

    /** Each block of a program as its type and own fields, e.g. "robot_motor PORT=A DIR=1". */
    private static List<String> blocks(String xml) throws Exception {
        // Finds "block" elements at every depth, in document order. Shadow elements have another
        // tag, so they are skipped.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("block");
        List<String> blocks = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            StringBuilder block = new StringBuilder(((Element) nodes.item(i)).getAttribute("type"));
            // Only direct "field" children are read, so a nested block's fields stay with that
            // block. Fields are joined in XML order, so the same fields in another order don't
            // match.
            for (Node n = nodes.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if ("field".equals(n.getNodeName())) {
                    block.append(' ').append(((Element) n).getAttribute("name")).append('=').append(n.getTextContent());
                }
            }
            blocks.add(block.toString());
        }
        return blocks;
    }

    /** applause, bell, horn, laugh */
    public static String getSoundUri(Context context, String code) {
        return getPath(context, "sounds", code);
    }

    /** C4 .. C5 */
    public static String getGamutUri(Context context, String code) {
        return getPath(context, "gamut", code);
    }

    /** music1 .. music3 */
    public static String getMusicUri(Context context, String code) {
        return getPath(context, "music", code);
    }

    private static String getPath(Context context, String dir, String code) {
        // E.g. dir "gamut" and code "C4" give .../scratch_resource/gamut/C4.wav. Whether the file
        // exists is not checked.
        return new File(DownLoadUtils.getResourceDir(context, "scratch_resource"), "scratch_resource/" + dir + "/" + code + ".wav").getPath();
    }
}
