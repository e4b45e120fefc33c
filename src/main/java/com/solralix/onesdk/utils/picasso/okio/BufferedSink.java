/*
 * Declares the buffered write API layered on Sink, which adds typed writes on top of Sink's
 * write(Buffer, long), flush and close. Every typed write returns a BufferedSink, so a caller can
 * chain calls such as writeInt then writeUtf8 then emit.
 */
package com.solralix.onesdk.utils.picasso.okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** A sink that keeps a buffer internally so that callers can do small writes without a performance penalty. */
public interface BufferedSink extends Sink {
	/**
	 * As in okio, the returned Buffer holds bytes that have been written here but not yet moved to
	 * the underlying sink.
	 */
	Buffer buffer();

	OutputStream outputStream();

	BufferedSink emitCompleteSegments() throws IOException;
	BufferedSink emit() throws IOException;

	BufferedSink write(ByteString byteString) throws IOException;
	BufferedSink write(byte[] source) throws IOException;
	BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;
	BufferedSink write(Source source, long byteCount) throws IOException;
	/**
	 * Unlike write(Source, long), which takes a fixed count, this reads the source until it is
	 * exhausted and returns how many bytes it took.
	 */
	long writeAll(Source source) throws IOException;
	BufferedSink writeByte(int b) throws IOException;
	BufferedSink writeShort(int s) throws IOException;
	/**
	 * The Le variants write the value in little-endian byte order, while the plain variants use
	 * big-endian.
	 */
	BufferedSink writeShortLe(int s) throws IOException;
	BufferedSink writeInt(int i) throws IOException;
	BufferedSink writeIntLe(int i) throws IOException;
	BufferedSink writeLong(long v) throws IOException;
	BufferedSink writeLongLe(long v) throws IOException;
	/**
	 * This writes the digits of v as text, whereas writeLong writes eight raw bytes.
	 */
	BufferedSink writeDecimalLong(long v) throws IOException;
	BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException;
	BufferedSink writeUtf8(String string) throws IOException;
	BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException;
	BufferedSink writeUtf8CodePoint(int codePoint) throws IOException;
	BufferedSink writeString(String string, Charset charset) throws IOException;
	BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) throws IOException;
}
