/*
 * One node of Queue: an element plus the next link, which is null at the tail.
 */
package util;

 
final
class QueueLink {

  Object elt;
  QueueLink next;
}
