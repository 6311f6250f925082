/*
 * Holds a byte string as a binary tree of two child ByteStrings, so joining two strings can reuse
 * their data instead of copying it. Each node caches the left child's length, the total length and
 * the tree depth. Most operations split an offset or range at leftLength and recurse into one or
 * both children. concatenate chooses between a flat copy, a regrouping, a new node or
 * RopeBuilder.balance, using minLength as the balance bound.
 */
package ads.mediation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

public final class Rope extends ByteString {
  /**
   * Minimum length for a balanced rope, indexed by depth; the final Integer.MAX_VALUE entry caps
   * the table.
   */
  public static final int[] FIBONACCI =
    {1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987, 1597, 2584, 4181, 6765, 10946, 17711, 28657,
     46368, 75025, 121393, 196418, 317811, 514229, 832040, 1346269, 2178309, 3524578, 5702887, 9227465, 14930352,
     24157817, 39088169, 63245986, 102334155, 165580141, 267914296, 433494437, 701408733, 1134903170, 1836311903,
     Integer.MAX_VALUE};
  public final ByteString left;
  public final ByteString right;
  /**
   * Offsets below leftLength lie in left; the rest lie in right, shifted down by leftLength.
   */
  public final int leftLength;
  public final int totalLength;
  public final int depth;

  public Rope(ByteString left, ByteString right) {
    this.left = left;
    this.right = right;
    this.leftLength = left.size();
    this.totalLength = this.leftLength + right.size();
    this.depth = Math.max(left.getTreeDepth(), right.getTreeDepth()) + 1;
  }

  public Rope(ByteString leftChild, ByteString rightChild, RopeByteIterator unused) {
    this(leftChild, rightChild);
  }

  public static ByteString getLeft(Rope rope) {
    return rope.left;
  }

  public static ByteString getRight(Rope rope) {
    return rope.right;
  }

  public static ByteString concat(ByteString left, ByteString right) {
    int leftSize = left.size();
    int rightSize = right.size();
    byte[] newBytes = new byte[leftSize + rightSize];
    left.copyTo(newBytes, 0, 0, leftSize);
    right.copyTo(newBytes, 0, leftSize, rightSize);
    return new LiteralByteString(newBytes);
  }

  /**
   * Empty sides come back unchanged, and totals under 128 bytes are copied into one flat
   * LiteralByteString, e.g. 100 + 20 = 120 bytes.
   */
  public static ByteString concatenate(ByteString left, ByteString right) {
    if (right.size() == 0) {
      return left;
    }
    if (left.size() == 0) {
      return right;
    }
    int totalLength = left.size() + right.size();
    if (totalLength < 128) {
      return concat(left, right);
    }
    if (left instanceof Rope) {
      Rope leftRope = (Rope) left;
      // If the left rope's right child plus the new bytes stay under 128 (e.g. 50 + 60), those two
      // are flattened and the left rope's left child is reused.
      if (leftRope.right.size() + right.size() < 128) {
        return new Rope(leftRope.left, concat(leftRope.right, right));
      }
      // When the left rope leans left and is deeper than right, it regroups as left.left +
      // (left.right + right), so the whole left rope is not nested one level deeper.
      if (leftRope.left.getTreeDepth() > leftRope.right.getTreeDepth() && leftRope.depth > right.getTreeDepth()) {
        return new Rope(leftRope.left, new Rope(leftRope.right, right));
      }
    }
    // A plain node is built only if the total reaches minLength at the new depth, e.g. depth 5
    // needs at least 8 bytes; otherwise RopeBuilder rebalances.
    if (totalLength >= minLength(Math.max(left.getTreeDepth(), right.getTreeDepth()) + 1)) {
      return new Rope(left, right);
    }
    return RopeBuilder.balance(new RopeBuilder(null), left, right);
  }

  public static int minLength(int depth) {
    if (depth >= FIBONACCI.length) {
      return Integer.MAX_VALUE;
    }
    return FIBONACCI[depth];
  }

  @Override
  public int partialHash(int h, int offset, int length) {
    // A straddling range chains the hash: with leftLength 10, offset 8 and length 5, two left
    // bytes are hashed, then that hash continues through three right bytes.
    if (offset + length <= this.leftLength) {
      return this.left.partialHash(h, offset, length);
    }
    if (offset >= this.leftLength) {
      return this.right.partialHash(h, offset - this.leftLength, length);
    }
    int leftLength = this.leftLength - offset;
    return this.right.partialHash(this.left.partialHash(h, offset, leftLength), 0, length - leftLength);
  }

  @Override
  public ByteInputReader toCodedInput() {
    ArrayList<ByteBuffer> byteBuffers = new ArrayList<>();
    for (LeafIterator leafIterator = new LeafIterator(this, null); leafIterator.hasNext();) {
      byteBuffers.add(leafIterator.next().toByteBuffer());
    }
    int expected = ByteInputReader.DEFAULT_CHUNK_SIZE;
    int totalSize = 0;
    int bufferTypes = 0;
    // Flag bits per leaf buffer: 1 array-backed, 2 direct, 4 anything else.
    for (ByteBuffer buf : byteBuffers) {
      totalSize += buf.remaining();
      if (buf.hasArray()) {
        bufferTypes |= 1;
      } else if (buf.isDirect()) {
        bufferTypes |= 2;
      } else {
        bufferTypes |= 4;
      }
    }
    // ArrayCodedInput is used only when every buffer is direct (flags exactly 2); any other mix,
    // including no buffers, streams in 4096-byte chunks.
    if (bufferTypes != 2) {
      return new StreamingCodedInput(new BufferIterable(byteBuffers), 4096, null);
    }
    return new ArrayCodedInput(byteBuffers, totalSize, true, null);
  }

  @Override
  public ByteIterator byteIterator() {
    return new RopeByteIterator(this);
  }

  @Override
  public boolean equals(Object other) {
    boolean equal;
    if (other == this) {
      return true;
    }
    if (!(other instanceof ByteString)) {
      return false;
    }

    ByteString otherByteString = (ByteString)other;

    if (this.totalLength != otherByteString.size()) {
      return false;
    }
    if (this.totalLength == 0) {
      return true;
    }
    int thisHash = hash();
    int thatHash = otherByteString.hash();
    // A zero hash is never used to reject, so only two nonzero, differing hashes end the check
    // early.
    if (thisHash != 0 && thatHash != 0 && thisHash != thatHash) {
      return false;
    }

    LeafIterator thisIterator = new LeafIterator(this, null);
    LeafByteString thisString = thisIterator.next();
    LeafIterator thatIterator = new LeafIterator(otherByteString, null);
    LeafByteString thatString = thatIterator.next();
    int thisPosition = 0;
    int thatPosition = 0;
    int totalSizeSoFar = 0;

    // Walks both leaf sequences in lock step; each pass consumes at least one current leaf, so one
    // position is always 0. With leaves 3,5 against 4,4 it compares 3, then 1, then 4 bytes.
    while (true) {

      // Figure out how many bytes to consume this iteration.
      int thisRemaining = thisString.size() - thisPosition;
      int thatRemaining = thatString.size() - thatPosition;
      int bytesThisIteration = Math.min(thisRemaining, thatRemaining);
      // Compare the chunks.
      if (thisPosition == 0) {
        equal = thisString.equalsRange(thatString, thatPosition, bytesThisIteration);
      } else {
        equal = thatString.equalsRange(thisString, thisPosition, bytesThisIteration);
      }
      if (!equal) {
        return false;
      }
      totalSizeSoFar += bytesThisIteration;
      // Overshooting totalLength means the leaf sizes disagree with size(), which throws
      // IllegalStateException.
      if (totalSizeSoFar >= totalLength) {
        if (totalSizeSoFar == totalLength) {
          break;
        }
        throw new IllegalStateException();
      }
      // Updates positions
      if (bytesThisIteration == thisRemaining) {
        thisString = thisIterator.next();
        thisPosition = 0;
      } else {
        thisPosition += bytesThisIteration;
      }
      if (bytesThisIteration == thatRemaining) {
        thatString = thatIterator.next();
        thatPosition = 0;
      } else {
        thatPosition += bytesThisIteration;
      }
    }
    return true;
  }

  @Override
  public Iterator iterator() {
    return new RopeByteIterator(this);
  }

  @Override
  public byte byteAt(int index) {
    // Bounds are checked once here, and internalByteAt then descends without further checks.
    ByteString.checkIndex(index, this.totalLength);
    return internalByteAt(index);
  }

  @Override
  public byte internalByteAt(int index) {
    if (index < this.leftLength) {
      return this.left.internalByteAt(index);
    }
    return this.right.internalByteAt(index - this.leftLength);
  }

  @Override
  public int size() {
    return this.totalLength;
  }

  @Override
  public void copyToInternal(byte[] target, int sourceOffset, int targetOffset, int numberToCopy) {
    // With leftLength 10, sourceOffset 8 and 5 bytes, two bytes come from left and three from
    // right's start, written at targetOffset + 2.
    if (sourceOffset + numberToCopy <= this.leftLength) {
      this.left.copyToInternal(target, sourceOffset, targetOffset, numberToCopy);
    } else if (sourceOffset >= this.leftLength) {
      this.right.copyToInternal(target, sourceOffset - this.leftLength, targetOffset, numberToCopy);
    } else {
      int leftSkipped = this.leftLength - sourceOffset;
      this.left.copyToInternal(target, sourceOffset, targetOffset, leftSkipped);
      this.right.copyToInternal(target, 0, targetOffset + leftSkipped, numberToCopy - leftSkipped);
    }
  }

  @Override
  public int getTreeDepth() {
    return this.depth;
  }

  @Override
  public boolean isBalanced() {
    // Balanced means the length reaches the Fibonacci minimum for the depth, e.g. depth 3 needs at
    // least 3 bytes.
    return this.totalLength >= minLength(this.depth);
  }

  @Override
  public ByteString substring(int beginIndex, int endIndex) {
    int substringLength = ByteString.checkRange(beginIndex, endIndex, this.totalLength);
    if (substringLength == 0) {
      return ByteString.EMPTY;
    }
    if (substringLength == this.totalLength) {
      return this;
    }
    if (endIndex <= this.leftLength) {
      return this.left.substring(beginIndex, endIndex);
    }
    if (beginIndex >= this.leftLength) {
      return this.right.substring(beginIndex - this.leftLength, endIndex - this.leftLength);
    }
    // With leftLength 10, substring(8, 13) joins left bytes 8 to 9 with right bytes 0 to 2.
    return new Rope(this.left.substring(beginIndex, this.left.size()), this.right.substring(0, endIndex - this.leftLength));
  }

  @Override
  public void writeTo(ByteOutput out) {
    // Writing left first keeps the byte order.
    this.left.writeTo(out);
    this.right.writeTo(out);
  }

  @Override
  public String toString(Charset charset) {
    return new String(toByteArray(), charset);
  }

  @Override
  public boolean isValidUtf8() {
    // The left child's end state feeds the right child, so a sequence split across the boundary is
    // still checked; only a final state of 0 counts as valid.
    return this.right.partialIsValidUtf8(this.left.partialIsValidUtf8(0, 0, this.leftLength),
      0, this.right.size()) == 0;
  }

  @Override
  public int partialIsValidUtf8(int state, int offset, int length) {
    if (offset + length <= this.leftLength) {
      return this.left.partialIsValidUtf8(state, offset, length);
    }
    if (offset >= this.leftLength) {
      return this.right.partialIsValidUtf8(state, offset - this.leftLength, length);
    }
    int end = this.leftLength - offset;
    return this.right.partialIsValidUtf8(this.left.partialIsValidUtf8(state, offset, end), 0, length - end);
  }
}
