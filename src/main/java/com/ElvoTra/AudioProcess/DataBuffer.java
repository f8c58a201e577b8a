/*
 * A fixed-size circular byte buffer guarded by a reentrant lock, used to pass audio between
 * threads. Writers append at writePos and readers consume from readPos; both wrap modulo capacity,
 * and equal positions mean the buffer is empty. Reads, skips and writeTo consume only when enough
 * bytes are present, and appends keep at least one byte free, so a full buffer is never taken for
 * an empty one. writeTo drains bytes straight into two files and scales the copy meant for the mix
 * file.
 */
package com.ElvoTra.AudioProcess;

import android.util.Log;

import com.quavovo.hsing.utils.LogUtil;

import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

/***
 * 数据缓冲区
 */
public class DataBuffer {
    /**
     * Indices into data, kept below capacity by the modulo updates.
     */
    public int readPos = 0;
    public int writePos = 0;
    public byte[] data = null;
    public int capacity = 0;

    public final ReentrantLock lock = new ReentrantLock();

    public static void attenuate(byte[] data, int pos, int len) {
		// Applies the same 20 percent scaling as AudioSaveFileManage.attenuate to len bytes
		// starting at pos.
		int count = len / 2;
		for (int i = 0; i < count; ++i) {
			short a16 = (short)((data[pos + i * 2 + 1] << 8) | (data[pos + i * 2] & 0xff));
			a16 = (short)(a16 * 0.2f);
	        data[pos + i * 2] = (byte)(a16 & 0xff);
	        data[pos + i * 2 + 1] = (byte)((a16 >> 8) & 0xff);
		}
	}

    public DataBuffer(int size) {
        // With a size of zero or less, data stays null and capacity stays 0.
        if (size <= 0) {
            return;
        }
        data = new byte[size];
        this.capacity = size;
    }

    public final boolean read(byte[] data) {
        // Succeeds only when a whole array's worth is buffered; otherwise nothing is consumed and
        // false is returned.
        if (data != null && getDataLength() >= data.length) {
            lock.lock();
            if (readPos + data.length <= capacity) {
                System.arraycopy(this.data, readPos, data, 0, data.length);
            } else {
                // Wrapped read: with capacity 20480, readPos 20000 and 1000 bytes, it copies 480
                // bytes from the end and then 520 from the start, leaving readPos at 520.
                System.arraycopy(this.data, readPos, data, 0, capacity - readPos);
                System.arraycopy(this.data, 0, data, capacity - readPos, data.length - (capacity - readPos));
            }
            readPos = (readPos + data.length) % capacity;
            lock.unlock();
            return true;
        }
        return false;
    }

    /***
     * 将缓冲区数据写到文件中
     * @param recordfile 混合伴奏和人声后录音文件
     * @param accompanyfile 原歌伴奏文件
     */
    public final void writeTo(int len, RandomAccessFile recordfile, RandomAccessFile accompanyfile, boolean swapChannels) {
        // A request larger than the buffered data is ignored, and readPos does not move.
        if (getDataLength() < len) {
            return;
        }
        lock.lock();

        if (readPos + len <= capacity) {
            try {
                // The channel copy steps in 4-byte frames and relies on len being a multiple of 4,
                // which AudioSaveFileManage's rounding provides.
                if (swapChannels) {
                    for (int i = 0; i < len; i += 4) {
                        data[readPos + i + 2] = data[readPos + i];
                        data[readPos + i + 3] = data[readPos + i + 1];
                    }
                }
                accompanyfile.write(data, readPos, len);
                long curTime = System.currentTimeMillis();
                // Scaling happens in place after the raw write, so accompanyfile keeps full level
                // and only recordfile gets the 20 percent copy.
                attenuate(data, readPos, len);
                Log.d("DataBuffer"," fac use time : " + (System.currentTimeMillis() - curTime));
                recordfile.write(data, readPos, len);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // When the range wraps, the tail up to capacity and the head from index 0 are each
            // swapped, written raw, scaled and written again.
            try {
                if (swapChannels) {
                    for (int i = 0; i < capacity - readPos; i += 4) {
                        data[readPos + i + 2] = data[readPos + i];
                        data[readPos + i + 3] = data[readPos + i + 1];
                    }
                }
                accompanyfile.write(data, readPos, capacity - readPos);
                attenuate(data, readPos, capacity - readPos);
                recordfile.write(data, readPos, capacity - readPos);
                if (swapChannels) {
                    for (int i = 0; i < len - (capacity - readPos); i += 4) {
                        data[i + 2] = data[i];
                        data[i + 3] = data[i + 1];
                    }
                }
                accompanyfile.write(data, 0, len - (capacity - readPos));
                attenuate(data, 0, len - (capacity - readPos));
                recordfile.write(data, 0, len - (capacity - readPos));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        readPos = (readPos + len) % capacity;
        Log.e("xxxx", "lookfor1 = " + data[readPos] + ", " + data[readPos + 1] + ", len = " + getDataLength());
        lock.unlock();
    }

    public final int getFreeSpace() {
        lock.lock();
        int len = capacity - getDataLength();
        lock.unlock();
        return len;
    }

    public final int getDataLength() {
        lock.lock();
        // A negative difference means the writer has wrapped: capacity 20480, writePos 100 and
        // readPos 20000 give 580 bytes.
        int len = writePos - readPos;
        if (len < 0) {
            len = (len + capacity) % capacity;
        }
        lock.unlock();
        return len;
    }

    public final void appendData(int len, byte[] buff) {
        // Refuses unless free space is strictly greater than len, which keeps one byte empty; with
        // capacity 10 and nothing buffered, a 10-byte append is silently dropped.
        if (getFreeSpace() <= len || len <= 0) {
            return;
        }
        lock.lock();
        if (writePos + len < capacity) {
            System.arraycopy(buff, 0, data, writePos, len);
        } else {
            System.arraycopy(buff, 0, data, writePos, capacity - writePos);
            System.arraycopy(buff, 0 + capacity - writePos, data, 0, len - (capacity - writePos));
        }
        writePos = (writePos + len) % capacity;
        lock.unlock();
    }

    public final void pushData(byte[] buff) {
        // Follows the same one-byte rule as appendData, but a refusal throws, so producers check
        // getFreeSpace first and wait.
        if (getFreeSpace() <= buff.length) {
            LogUtil.error("DataBuffer", "push data error , left data is " + getFreeSpace() + ", push data is" + buff.length);
            throw new RuntimeException("pushData failt");
        }
        lock.lock();
        if (writePos + buff.length <= capacity) {
            System.arraycopy(buff, 0, data, writePos, buff.length);
        } else {
            System.arraycopy(buff, 0, data, writePos, capacity - writePos);
            System.arraycopy(buff, capacity - writePos, data, 0, buff.length - (capacity - writePos));
        }
        writePos = (writePos + buff.length) % capacity;
        lock.unlock();
    }

    public final void skipBytes(int len) {
        if (getDataLength() < len || len <= 0) {
            return;
        }

        lock.lock();
        readPos = (readPos + len + capacity) % capacity;
        lock.unlock();
    }

}
