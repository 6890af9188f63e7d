package com.valdarex.model.calendar2;

import android.app.Activity;

import com.valdarex.controller.ActivityLauncher;

import java.util.ArrayList;

public final class InfoBuilder {
	public int[] typeCodes;
	public String[] labels;
	/**
	 * -1 means nothing is chosen. buildOptions sets it only when a single type leaves no choice.
	 */
	public int selectedOption = -1;

	public String subject;
	public ArrayList texts;
	public ArrayList images;
	public ArrayList voices;
	public ArrayList allAttachments;
	public ArrayList files;
	
	private boolean cleared;
	
    @Override
    protected void finalize() throws Throwable {
    	clear();
    	super.finalize();
    }
    /**
     * Runs once. Adding after clear() creates fresh lists, but a second clear() does nothing.
     */
    public void clear() {
    	if (!cleared) {
    		cleared = true;
			if (texts != null) {
				texts.clear();
    			texts = null;
    		}
			if (images != null) {
				images.clear();
    			images = null;
    		}
			if (voices != null) {
				voices.clear();
    			voices = null;
    		}
			if (allAttachments != null) {
				allAttachments.clear();
    			allAttachments = null;
    		}
			if (files != null) {
				files.clear();
    			files = null;
    		}
			
			typeCodes = null;
			labels = null;
			subject = null;
    	}
    }

    public boolean hasImages() { return images != null && !images.isEmpty(); }
    public boolean hasTexts() { return texts != null && !texts.isEmpty(); }
    public boolean hasVoices() { return voices != null && !voices.isEmpty(); }
    public boolean hasFiles() { return files != null && !files.isEmpty(); }
    /**
     * Merges images, voices and files in that order, without texts. The list is built on first use
     * and then reused, so later additions are not included.
     */
    public ArrayList getAllAttachments() {
    	if (allAttachments == null) {
    		allAttachments = new ArrayList();
    		if (hasImages()) {
    			allAttachments.addAll(images);
    		}
    		if (hasVoices()) {
    			allAttachments.addAll(voices);
    		}
    		if (hasFiles()) {
    			allAttachments.addAll(files);
    		}
    		// 4. 아무것도 추가되어 있지 않다면 해제한다.
    		if (allAttachments.isEmpty()) {
    			// Kept null rather than empty, so the next call tries to build it again.
    			allAttachments = null;
    		}
    	}
		return allAttachments;
	}
    
    public String getMimeType() {
    	if (hasFiles()) {
    		return "*/*";
    	}
    	if (hasImages()) {
    		if (hasVoices()) {
    			return "*/*";
    		} else {
        		return "image/*";
    		}
    	} else if (hasVoices()) {
    		return "audio/*";
    	}
    	return "text/plain";
    }

    public void addText(String text) {
		if (text != null) {
			if (texts == null) {
				texts = new ArrayList();
			}
			texts.add(text);
		}
    }
    public void addImages(String[] files) {
		// 5.1 사진 경로를 리스트에 추가한다.
		if (files != null) {
			if (images == null) {
				images = new ArrayList();
			}
			// Null paths are skipped. An empty array still creates the images list, and
			// hasImages() stays false.
			if (files.length == 1 && files[0] != null) {
				// 1개이면서 널값이 아닌 데이터를 추가한다.
				images.add(files[0]);
			} else {
				for (int i = 0; i < files.length; i++) {
					if (files[i] != null) {
						images.add(files[i]);
					}
				}
			}
		}
    }
    public void addVoice(String musicPathname) {
		if (musicPathname != null) {
			if (voices == null) {
				voices = new ArrayList();
			}
			voices.add(musicPathname);
		}
    }
    public void addFile(String filepath) {
		if (filepath != null) {
			if (files == null) {
				files = new ArrayList();
			}
			files.add(filepath);
		}
    }

    // Names the memo editor calls the members of this class by.

    /** addText for each line. */
    public void addTexts(String[] lines) {
		if (lines != null) {
			for (String line : lines) {
				addText(line);
			}
		}
    }
    /** Same as addVoice. */
    public void addAudio(String musicPathname) {
		addVoice(musicPathname);
    }
    /** Same as buildOptions. */
    public void build(boolean considerVoice) {
		buildOptions(considerVoice);
    }
    /** Same as clear. */
    public void release() {
		clear();
    }
    
    /**
     * labels[i] names typeCodes[i], and share() switches on that code. With a single type, both
     * stay null and only selectedOption is set.
     */
    public void buildOptions(boolean considerVoice) {
    	// 1. 메모에 포함된 타입을 확인하여 선택 목록을 설정한다.
		boolean hasTexts = hasTexts();
		boolean hasImages = hasImages();
		boolean hasVoices = (hasVoices() && considerVoice);
		boolean hasFiles = hasFiles();
		
		labels = null;
		typeCodes = null;
		if (hasTexts) {
			if (hasImages) {
				if (hasVoices) {
					labels = new String[]{"Text", "Image", "Voice", "Text+Image", "Text+Voice", "Image+Voice", "Text+Image+Voice", "All"};
					// Codes follow share(): 4 sends images with text, 5 voices with text, 6 all
					// attachments without text, 3 all attachments with text.
					typeCodes = new int[]{0, 1, 2, 4, 5, 6, 3, 7};
				} else {
					labels = new String[]{"Text", "Image", "Text+Image", "All"};
					typeCodes = new int[]{0, 1, 3, 7};
				}
			} else if (hasVoices) {
				labels = new String[]{"Text", "Voice", "Text+Voice", "All"};
				typeCodes = new int[]{0, 2, 3, 7};
			} else if (hasFiles) {
				// 1. 이미지는 없지만 파일이 있고 텍스트가 있다면 이를 알린다.
				labels = new String[]{"Text", "All"};
				typeCodes = new int[]{0, 7};
			} else {
				// 1. 텍스트외에 다른 것이 없다면 즉시 처리한다.
				selectedOption = 0;
			}
		} else if (hasImages) {
			if (hasVoices) {
				labels = new String[]{"Image", "Voice", "Image+Voice", "All"};
				typeCodes = new int[]{1, 2, 3, 7};
			} else if (hasFiles) {
				labels = new String[]{"Image", "Image+Voice", "All"};
				typeCodes = new int[]{1, 3, 7};
			} else {
				// 1. 이미지외에 다른 것이 없다면 즉시 처리한다.
				selectedOption = 1;
			}
		} else if (hasVoices) {
			// 1. 보이스외에 다른 것이 없다면 즉시 처리한다.
			selectedOption = 2;
		} else if (hasFiles) {
			selectedOption = 7;
		}
    }
    
    /**
     * selectedOption is a position in typeCodes, not a type code. Out-of-range values, or
     * typeCodes left null by buildOptions, return false.
     */
    public boolean share(Activity parent, int selectedOption) {
   		boolean result = false;
		if (selectedOption >= 0 && typeCodes != null && typeCodes.length > selectedOption) {
			// 2. 선택된 타입을 즉시 얻는다.
			int shareType = typeCodes[selectedOption];
			// 3. 선택되어진 값에 따라 처리를 달리한다.
			switch (shareType) {
			case 7:
				ActivityLauncher.shareFilesAndText(parent, "*/*", subject, getAllAttachments(), texts);
				break;
			case 6:
				ActivityLauncher.shareFilesAndText(parent, getMimeType(), subject, getAllAttachments(), null);
				break;
			case 5:
				ActivityLauncher.shareFilesAndText(parent, "audio/*", subject, voices, texts);
				break;
			case 4:
				ActivityLauncher.shareFilesAndText(parent, "image/*", subject, images, texts);
				break;
			case 3:
				ActivityLauncher.shareFilesAndText(parent, getMimeType(), subject, getAllAttachments(), texts);
				break;
			case 2:
				ActivityLauncher.shareFiles(parent, "audio/*", subject, voices);
				break;
			case 1:
				ActivityLauncher.shareFiles(parent, "image/*", subject, images);
				break;
			case 0:
				ActivityLauncher.shareText(parent, "text/plain", subject, texts);
				break;
			// An unknown code returns false without sharing anything.
			default:
				return result;
			}
			result = true;
		}
		return result;
    }

    // The names the memo list uses for the members above.

    /** The memo's title; show() takes it as subject when no subject is set. */
    public String title;
    /** After show(): labels, the choices to share (null when there is one kind or none). */
    public String[] shareItems;
    /** After show(): the kind shared at once when there is no choice (0 text, 1 images, 2 audio, 7 all, -1 none). */
    public int shareType = -1;
    /** After show(): texts, images and voices. */
    public ArrayList text;
    public ArrayList imageFiles;
    public ArrayList audioFiles;

    /** Same as addText. */
    public void add(String text) {
        addText(text);
    }

    /** Same as addImages. */
    public void add(String[] files) {
        addImages(files);
    }

    /** Same as addFile: an attached file. */
    public void addTag(String filepath) {
        addFile(filepath);
    }

    /** Builds the share choices (voices count when considerVoice) and fills the fields above. */
    public void show(boolean considerVoice) {
        if (subject == null) {
            subject = title;
        }
        title = subject;
        buildOptions(considerVoice);
        shareItems = labels;
        shareType = selectedOption;
        text = texts;
        imageFiles = images;
        audioFiles = voices;
    }

    /** Same as share. */
    public boolean shareItem(Activity parent, int which) {
        return share(parent, which);
    }

    /** Same as clear. */
    public void dismiss() {
        clear();
    }
}
