package com.zlw.main.recorderlib.recorder.mp3;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for RecordWav (com.zlw.main.recorderlib): mono 16-bit PCM to MP3 (128 kbit/s CBR)
 * through jump3r, the pure-Java LAME port (de.sciss:jump3r). It drives jump3r's Lame core
 * directly because jump3r's LameEncoder needs javax.sound, which Android lacks.
 */
public class Mp3Encoder {
    /**
     * Each instance wraps one stream and fixes mono, 128 kbit/s and quality 5; RecordWav's
     * Mp3Encoder is a static native LAME binding that takes those in init and returns the bytes to
     * its caller.
     */
    private final Lame lame = new Lame();
    private final LameGlobalFlags flags;
    private final OutputStream out;
    private byte[] mp3Buffer = new byte[0];

    public Mp3Encoder(int sampleRate, OutputStream out) {
        this.out = out;
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = sampleRate;
        flags.mode = MPEGMode.MONO;
        flags.brate = 128;
        flags.quality = 5;
        id3.id3tag_init(flags);
        flags.write_id3tag_automatic = false;
        if (lame.lame_init_params(flags) < 0) {
            throw new IllegalArgumentException("MP3 encoder refuses sample rate " + sampleRate);
        }
    }

    /** Encodes count samples of pcm and writes the frames that are complete. */
    public void encode(short[] pcm, int count) throws IOException {
        int[] samples = new int[count];
        for (int i = 0; i < count; i++) {
            samples[i] = pcm[i] << 16;
        }
        int size = (int) (1.25 * count) + 7200;
        if (mp3Buffer.length < size) {
            mp3Buffer = new byte[size];
        }
        int written = lame.lame_encode_buffer_int(flags, samples, samples, count, mp3Buffer, 0, mp3Buffer.length);
        if (written < 0) {
            throw new IOException("MP3 encoding failed: " + written);
        }
        out.write(mp3Buffer, 0, written);
    }

    /** Writes the last frames and frees the encoder. */
    public void finish() throws IOException {
        byte[] tail = new byte[7200];
        int written = lame.lame_encode_flush(flags, tail, 0, tail.length);
        lame.lame_close(flags);
        if (written > 0) {
            out.write(tail, 0, written);
        }
    }
}
