package com.norvarel.qukan.event;

public class EmptyEvent {
}
