/*
 * Encodes Android bitmaps to H.264 with jcodec and muxes them into an MP4 file, one sample per
 * frame. The constructor opens the file and a video track. Each addFrame converts the bitmap to
 * RGB and then YUV 4:2:0, encodes it into a reused buffer and appends it to the track. finish adds
 * the codec setup taken from the last frame and writes the header, so calls go constructor,
 * addFrame one or more times, then finish, which closes the channel.
 */
package com.norlarel.android.giftovideo.video;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.MP4Packet;
import org.jcodec.containers.mp4.TrackType;
import org.jcodec.containers.mp4.muxer.FramesMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

/**
 * MP4(h264)に出力する
 * 
 */
public class Mp4Writer {

    private ByteBuffer buffer;
    private H264Encoder encoder;
    private SeekableByteChannel channel;
    private Transform transform;

    private int frameIndex;
    private Picture picture;

    private MP4Muxer muxer;
    private FramesMP4MuxerTrack track;
    private long frameRate;

    private ArrayList spsList;
    private ArrayList ppsList;

    /**
     * コンストラクタ
     */
    public Mp4Writer(File outputFile, long frameRate, int width, int height) throws IOException {

        channel = NIOUtils.writableFileChannel(outputFile);

        this.frameRate = frameRate;

        muxer = new MP4Muxer(channel, Brand.MP4);
        // The frame rate is the track timescale. Each packet has pts frameIndex and duration 1
        // unit, so a value of 10 gives 0.1 s per frame.
        track = muxer.addTrackForCompressed(TrackType.VIDEO, (int)frameRate);

        // One output buffer is reused for every encoded frame and cleared before each encode.
        buffer = ByteBuffer.allocate(width * height * 6);
        encoder = new H264Encoder();
        frameIndex = 0;

        transform = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420);

        spsList = new ArrayList();
        ppsList = new ArrayList();
    }

    /**
     * フレームの書き込み
     */
    public void addFrame(Bitmap bitmap) throws IOException {

        Picture rgb = toPicture(bitmap);

        // The YUV picture is sized by the first frame and reused, so later bitmaps are expected to
        // match its dimensions.
        if (picture == null) {
            picture = Picture.create(rgb.getWidth(), rgb.getHeight(), ColorSpace.YUV420);
        }
        transform.transform(rgb, picture);

        ((Buffer) buffer).clear();
        ByteBuffer result = encoder.encodeFrame(buffer, picture);
        
        spsList.clear();
        ppsList.clear();
        // Rewrites the encoded frame in place into length-prefixed MOV form and collects its SPS
        // and PPS units into the lists cleared just above.
        H264Utils.encodeMOVPacket(result, spsList, ppsList);
        // Every packet is flagged as a key frame, and frameIndex serves as pts, frame number and
        // media pts.
        track.addFrame(new MP4Packet(result, frameIndex, frameRate, 1L, frameIndex, true, null, frameIndex, 0));

        frameIndex++;
    }

    public void finish() throws IOException {

        // Uses the SPS and PPS left by the last addFrame call; if no frame was added, both lists
        // are empty.
        track.addSampleEntry(H264Utils.createMOVSampleEntry(spsList, ppsList));

        muxer.writeHeader();
        // closeQuietly swallows any error raised on close.
        NIOUtils.closeQuietly(channel);
    }

    /**
     * Bitmap -> Picture
     */
    public static Picture toPicture(Bitmap bitmap) {
        Picture pic = Picture.create(bitmap.getWidth(), bitmap.getHeight(), ColorSpace.RGB);
        fillPicture(bitmap, pic);
        return pic;
    }

    /**
     * Bitmap -> Picture
     */
    public static void fillPicture(Bitmap bitmap, Picture pic) {
        // Plane 0 of an RGB picture holds three ints per pixel, so it needs width*height*3
        // entries.
        int[] pixels = pic.getPlaneData(0);
        int i = 0;
        int[] rgb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(rgb, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        // i counts pixels row by row, matching the stride of width passed to getPixels.
        for (int h = 0; h < bitmap.getHeight(); ++h) {
            for (int w = 0; w < bitmap.getWidth(); ++w) {
                int pixel = rgb[i];
                // Alpha is dropped and the packed int is split, so 0xFF336699 gives 0x33, 0x66 and
                // 0x99.
                pixels[i * 3] = ((pixel >> 16) & 0xff);
                pixels[i * 3 + 1] = ((pixel >> 8) & 0xff);
                pixels[i * 3 + 2] = ((pixel >> 0) & 0xff);
                i++;
            }
        }
    }

}
