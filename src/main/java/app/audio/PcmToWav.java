/*
 * Copies a raw PCM file into a WAV file by writing a 44-byte little-endian RIFF header sized from
 * the input, then the samples unchanged.
 */
package app.audio;

import android.media.AudioRecord;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmToWav {
 public int audioFormat = 2; // 默认16位
 public int bufferSize;
 public int channelConfig = 12;      // 立体声
 public int channelCount = 2;
 public int sampleRate = 8000;

 public PcmToWav(int sampleRate, int channelConfig, int channelCount, int audioFormat) {
  this.sampleRate = sampleRate;
  this.channelConfig = channelConfig;
  this.channelCount = channelCount;
  this.audioFormat = audioFormat;
  // Used only as the chunk size for copying bytes in convert.
  bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
 }

 public void convert(String inputPcmPath, String outputWavPath) {
  long longSampleRate = sampleRate;
  // Always computed as 16 bits per sample; for 44100 Hz stereo this is 16*44100*2/8 = 176400 bytes
  // per second.
  long byteRate = 16 * sampleRate * channelCount / 8;
  byte[] data = new byte[bufferSize];

  try {
   FileInputStream in = new FileInputStream(inputPcmPath);
   FileOutputStream out = new FileOutputStream(outputWavPath);

   long totalAudioLen = in.getChannel().size();
   // RIFF chunk size counts everything after its first 8 bytes: the 36 remaining header bytes plus
   // the audio data.
   long totalDataLen = totalAudioLen + 36;
   writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, channelCount, byteRate);

   int len;
   while ((len = in.read(data))!= -1) {
    out.write(data, 0, len);
   }

   in.close();
   out.close();
  } catch (IOException e) {
   e.printStackTrace();
  }
 }

 // 写WAV文件头
 public final void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long sampleRate, int channels, long byteRate) throws IOException {
  byte[] header = new byte[44];
  java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
  b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) totalDataLen).put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
  // Format chunk of 16 bytes, format code 1 for uncompressed PCM, then channels, sample rate and
  // byte rate.
  b.putInt(16).putShort((short) 1).putShort((short) channels).putInt((int) sampleRate).putInt((int) byteRate);
  // Block align is bytes per frame, 2*16/8 = 4 for stereo; bits per sample is fixed at 16 whatever
  // audioFormat holds.
  b.putShort((short) (channels * 16 / 8)).putShort((short) 16);
  b.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) totalAudioLen);
  out.write(header, 0, 44);
 }
}
