/*
 * Reads and replaces list-valued fields of message objects at raw field offsets through
 * UnsafeUtil. It makes sure a list is writable before anything is added, freezes lists when a
 * message becomes immutable, and appends another message's list to this one. mutableListAt is the
 * shared step that swaps a read-only or empty list for a writable one and stores it back at the
 * offset.
 */
package ads.mediation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFieldMerger extends FieldMerger {
  public static final Class<?> unmodifiableListClass =
          Collections.unmodifiableList(Collections.emptyList()).getClass();

  public ListFieldMerger(FieldSchema fieldSchema) {
    super(null);
  }

  @SuppressWarnings("unchecked")
  public static <L> List<L> mutableListAt(Object message, long offset, int capacity) {
    List<L> current = (List<L>) UnsafeUtil.getObject(message, offset);

    // An empty list is replaced by a new list of matching kind, sized for capacity, rather than
    // written to.
    if (current.isEmpty()) {
      if (current instanceof LazyStringList) {
        current = (List<L>) new LazyArrayList(capacity);
      } else if (current instanceof ProtoList
              && (current instanceof MutableProtoList)) {
        current = ((MutableProtoList<L>) current).copyWithCapacity(capacity);
      } else {
        current = new ArrayList<>(capacity);
      }
      UnsafeUtil.putObject(message, offset, current);
    } else if (unmodifiableListClass.isAssignableFrom(current.getClass())) {
      final List<L> newList = new ArrayList<>(current.size() + capacity);
      newList.addAll(current);
      current = newList;
      UnsafeUtil.putObject(message, offset, current);
    } else if (current instanceof CollectionView) {
      final List<L> newList = (List<L>) new LazyArrayList(current.size() + capacity);
      newList.addAll(newList.size(), (CollectionView) current);
      current = newList;
      UnsafeUtil.putObject(message, offset, current);
    } else if (current instanceof ProtoList
            && (current instanceof MutableProtoList)) {
      final MutableProtoList<L> mutableList = (MutableProtoList<L>) current;
      // Only an immutable ProtoList is copied. A mutable one is returned as is, as is any list
      // kind not matched above.
      if (!mutableList.isMutable()) {
        current = mutableList.copyWithCapacity(current.size() + capacity);
        UnsafeUtil.putObject(message, offset, current);
      }
    }
    return current;
  }

  @Override
  public final <L> List<L> listAt(Object message, long offset) {
    // Uses a default spare capacity of 10.
    return mutableListAt(message, offset, 10);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void makeImmutable(Object message, long offset) {
    List<?> list = (List<?>) UnsafeUtil.getObject(message, offset);
    // A LazyStringList is replaced by its unmodifiable view and stored below.
    if (list instanceof LazyStringList) {
      list = ((LazyStringList) list).getUnmodifiableView();
    } else {
      // A list that is already unmodifiable is left untouched.
      if (unmodifiableListClass.isAssignableFrom(list.getClass())) {
        return;
      } else if (list instanceof ProtoList
              && (list instanceof MutableProtoList)) {
        // A MutableProtoList is frozen in place, so no new list needs storing.
        final MutableProtoList<?> mutableList = (MutableProtoList<?>) list;
        if (mutableList.isMutable()) {
          mutableList.makeImmutable();
        }

        return;
      }
      list = Collections.unmodifiableList(list);
    }
    UnsafeUtil.putObject(message, offset, list);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final <E> void mergeList(Object message, Object other, long offset) {
    List<E> otherList = (List<E>) UnsafeUtil.getObject(other, offset);
    // Uses the other list's size as the capacity hint, so the later addAll does not need to grow
    // the list.
    List<E> myList = mutableListAt(message, offset, otherList.size());

    int size = myList.size();
    int otherSize = otherList.size();
    // Example: sizes 2 and 3 leave 5 elements in myList. If this list was empty, the field is set
    // to otherList itself. If the other list is empty, myList is kept.
    if (size > 0 && otherSize > 0) {
      myList.addAll(otherList);
    }
    List<E> mergedList = (size > 0) ? myList : otherList;
    UnsafeUtil.putObject(message, offset, mergedList);
  }
}
