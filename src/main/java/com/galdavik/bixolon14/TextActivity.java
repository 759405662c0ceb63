/*
 * Lets the user type text, preview bold, underline, reverse and size styles in an EditText, and
 * send that text to a Bixolon printer. The seek bar sets nSz and the width and height values, and
 * the style buttons set the preview flags and the integer attribute. The Print button then picks
 * one of three paths: UnifiedPOS escape strings through BixolonActivity.posPrinter, BxlService for
 * the SPP-R200 model, or BixolonPrinter.printText. The printer objects and the mode settings all
 * come from the shared DefinePrinterInformation singleton.
 */
package com.galdavik.bixolon14;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.android.library.BxlService;
import com.bixolon.printer.BixolonPrinter;

import jpos.JposException;
import jpos.POSPrinterConst;

public class TextActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	private DefinePrinterInformation mDefinePrinterInfo;
	private BixolonPrinter mBixolonPrinter;
	private EditText mEditText;
	private Button mBtnPrint;
	private Button mBtnAttDefault;
	private Button mBtnAttBold;
	private Button mBtnAttUnderline;
	private Button mBtnAttReverse;
	private SeekBar mSeekSize;
	private TextView mTextSize;

	/**
	 * Raw seek bar progress, kept so that both print paths can map it to their own size codes when
	 * Print is pressed.
	 */
	private int nSz = 0;
	/**
	 * Width step from setPrinterFontSize_bar, a multiple of 16 from 0 to 112; mheight is the
	 * matching 0 to 7 step. Both start at 0, the smallest size.
	 */
	private int mwidth = 0;
	private int mheight = 0;
	
	private BxlService mBxlService;

	private final String defaultText = "BIXOLON : Solon is one of the seven sages from Greece " +
	  							       "and Samsung mini printers serves the valuable products to the " +
	                                   "customers and services as Greek-god Solon did";
	
	private Boolean fontReverse = false;
	/**
	 * Printer style code: 0 plain, 4 underline, 16 bold, 32 reverse. Any other value makes both
	 * print methods skip printing.
	 */
	int attribute = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text);
		
		mDefinePrinterInfo = DefinePrinterInformation.getInstance();
		
	    mBixolonPrinter = mDefinePrinterInfo.getBixolonPrinter();
	    
	    mBxlService = mDefinePrinterInfo.getBxlService();
	    // Registers this activity as the current context in the shared singleton, so it must run
	    // before anything that reads the context from there.
	    mDefinePrinterInfo.setContext(this);
		mEditText = (EditText) findViewById(R.id.inputString);
		mEditText.setText(defaultText);
		
		mSeekSize = (SeekBar) findViewById(R.id.font_size);
		mTextSize =(TextView) findViewById(R.id.font_SizeSetTxteView);
		
		mBtnPrint = (Button) findViewById(R.id.printing);
		mBtnAttDefault =(Button) findViewById(R.id.AttDefault);
		mBtnAttBold = (Button) findViewById(R.id.AttBold);
		mBtnAttUnderline = (Button) findViewById(R.id.AttUnderline);
		mBtnAttReverse = (Button) findViewById(R.id.AttReverse);
		
		mBtnAttBold.setPaintFlags(mBtnAttBold.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		mBtnAttUnderline.setPaintFlags(mBtnAttUnderline.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		mSeekSize.setOnSeekBarChangeListener(this);
		
		mBtnPrint.setOnClickListener(this);
		mBtnAttDefault.setOnClickListener(this);
		mBtnAttBold.setOnClickListener(this);
		mBtnAttUnderline.setOnClickListener(this);
		mBtnAttReverse.setOnClickListener(this);
		
		// Clears any bold, underline or reverse left in the preview, so the preview starts in step
		// with attribute 0.
		setPrinterFontDefault();
	}

	@Override
	public void onClick(View v) {
		String text = mEditText.getText().toString();
		if (v == mBtnAttDefault) {
			// The attribute keeps only the last style turned on, and turning that style off again
			// leaves 0. The preview flags toggle and can combine, but the printer receives one value.
			attribute = 0;
			setPrinterFontDefault();
		
		} else if (v == mBtnAttBold) {
			setPrinterFontBold();
			// Runs after the toggle, so the flag shows the new state. If bold is now on, the
			// attribute becomes 16. If bold is off, 16 drops to 0 and any other value stays. For
			// example, bold on gives 16, underline on gives 4, and underline off gives 0 while the
			// preview is still bold.
			attribute = (mEditText.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0 ? 16 : attribute == 16 ? 0 : attribute;
		
		} else if (v == mBtnAttUnderline) {
			setPrinterFontUnderline();
			// If reverse is on, setPrinterFontUnderline returns without setting the flag. The flag
			// then reads off, so the attribute stays 32.
			attribute = (mEditText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0 ? 4 : attribute == 4 ? 0 : attribute;
		
		} else if (v == mBtnAttReverse) {
			setPrinterFontReverse();
			attribute = fontReverse ? 32 : attribute == 32 ? 0 : attribute;
		
		}
		else if (v == mBtnPrint) {
			
			if(DefinePrinterInformation.getInstance().getCheckedDemoMode()){
				// In demo mode nothing is sent to any printer.
				Toast.makeText(this, "Demo Mode", Toast.LENGTH_SHORT).show();
			}
			else{
				// Bitwise OR of width step and height step, used only by the printText path. For
				// example, 32 | 2 gives 34 and 112 | 7 gives 119.
				int msize = (mwidth | mheight);
				if(mDefinePrinterInfo.getSDKType().equals("UPOS")){
					print(text, mwidth, mheight, attribute);
				}
				else if(mDefinePrinterInfo.getSelectedModel().equals("SPP-R200")){
					print_R200(text, mwidth, mheight, attribute);
				}
				else{
					mBixolonPrinter.printText(text +'\n', 0, attribute,msize, false);
				}
			}
		}
	}
	
	private void print_R200(String text, int horizontal, int vertical, int attribute){
		
		 // Maps progress to an OR-able pair: a high nibble for width and a low nibble for height.
		 // For example, nSz 30 falls in the third band, giving 0x20 | 0x02 = 0x22. Progress above
		 // 100 matches no band, so the width and height passed in stay unchanged.
		 if (nSz < 12.5) {
			 horizontal = 0x00;
			 vertical = 0x00;
         
         } else if (nSz < 25) {
        	 horizontal = 0x10;
        	 vertical = 0x01;
            
         } else if (nSz < 37.5) {
        	 horizontal = 0x20;
        	 vertical = 0x02;
            
         } else if (nSz < 50) {
        	 horizontal = 0x30;
        	 vertical = 0x03;
         } else if (nSz < 62.5) {
        	 horizontal = 0x40;
        	 vertical = 0x04;
         } else if (nSz < 75) {
        	 horizontal = 0x50;
        	 vertical = 0x05;
         } else if (nSz < 82.5) {
        	 horizontal = 0x60;
        	 vertical = 0x06;
         } else if (nSz <= 100) {
        	 horizontal = 0x70;
        	 vertical = 0x07;
         }
		 
		 // Turns the attribute into the BxlService style code: underline 4 becomes 0x04, bold 16
		 // becomes 0x02 and reverse 32 becomes 0x08.
		 switch (attribute) {
	        case 0:
	            mBxlService.PrintText(text + '\n', 0x00, 0x00, horizontal | vertical);
	            break;
	            
	        case 4:
	        	mBxlService.PrintText(text + '\n', 0x00, 0x04, horizontal | vertical);
	            break;
	            
	        case 16:
	        	mBxlService.PrintText(text + '\n', 0x00, 0x02, horizontal | vertical);
	            break;
	            
	        case 32:
	        	mBxlService.PrintText(text + '\n', 0x00, 0x08, horizontal | vertical);
	            break;
	        default:
	            break;
		 }
		
	}
	private void print(String text, int horizontal, int vertical, int attribute){
		
		try {
			// Same bands as print_R200, but here both scales run from 1 to 8. For example, nSz 30
			// gives 3 and 3.
			if (nSz < 12.5) {
				horizontal = 1;
				vertical = 1;
         
			} else if (nSz < 25) {
				horizontal = 2;
				vertical = 2;
            
			} else if (nSz < 37.5) {
				horizontal = 3;
				vertical = 3;
            
			} else if (nSz < 50) {
				horizontal = 4;
				vertical = 4;
			} else if (nSz < 62.5) {
				horizontal = 5;
				vertical = 5;
			} else if (nSz < 75) {
				horizontal = 6;
				vertical = 6;
         
			} else if (nSz < 82.5) {
				horizontal = 7;
				vertical = 7;
			} else if (nSz <= 100) {
			    horizontal = 8;
				vertical = 8;
			}
			
			switch (attribute) {
			case 0:
			    
			    // Only the plain case starts with the "N" sequence, which follows the UnifiedPOS
			    // form for normal style. The styled cases add their style sequence after the size
			    // sequences instead.
			    String data = Constants.ESCAPE_SEQUENCE + "N" + Constants.ESCAPE_SEQUENCE + horizontal + "hC" + Constants.ESCAPE_SEQUENCE + vertical + "vC" + text + '\n';
			    BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			  
			    break;
			       
			case 4:
				
				data = Constants.ESCAPE_SEQUENCE + horizontal + "hC" + Constants.ESCAPE_SEQUENCE + vertical + "vC" + Constants.ESCAPE_SEQUENCE + "uC" + text + '\n';
				BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
				
			    break;
			       
			case 16:
			    data = Constants.ESCAPE_SEQUENCE + horizontal + "hC" + Constants.ESCAPE_SEQUENCE + vertical + "vC" + Constants.ESCAPE_SEQUENCE + "bC" + text + '\n';
			    BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
				
			    break;
			       
			case 32:
			    data = Constants.ESCAPE_SEQUENCE + horizontal + "hC" + Constants.ESCAPE_SEQUENCE + vertical + "vC" + Constants.ESCAPE_SEQUENCE + "rvC" + text + '\n';
			    BixolonActivity.posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
			    
			    break;
			default:
			    break;
			}

		} catch (JposException e) {
			e.printStackTrace();
			// A failed printNormal is shown as a toast and the activity stays open.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setPrinterFontDefault() {
		// Removes bold and underline one at a time, leaving all other paint flags as they were. It
		// also resets the reverse state, so all three style buttons start from off.
		mEditText.setPaintFlags(mEditText.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
		mEditText.setPaintFlags(mEditText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        mEditText.setBackgroundColor(Color.WHITE);
        mEditText.setTextColor(Color.BLACK);
        fontReverse = false;
        mEditText.invalidate();
	}
	
	private void setPrinterFontBold() {
		int flag = mEditText.getPaintFlags();
		
		// Flips only the bold bit, so bold and underline can show together in the preview.
		if ((flag & Paint.FAKE_BOLD_TEXT_FLAG) == Paint.FAKE_BOLD_TEXT_FLAG) {
			flag &= ~Paint.FAKE_BOLD_TEXT_FLAG;
		} else {
			flag |= Paint.FAKE_BOLD_TEXT_FLAG;
		}
		
		mEditText.setPaintFlags(flag);
	}
	
	private void setPrinterFontUnderline() {
		int flag = mEditText.getPaintFlags();
		
		if ((flag & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) {
			flag &= ~Paint.UNDERLINE_TEXT_FLAG;
		} else {
			// Underline cannot be turned on while reverse is on, but it can still be turned off.
			if(fontReverse) return;
			flag |= Paint.UNDERLINE_TEXT_FLAG;
		}
		
		mEditText.setPaintFlags(flag);
	}

	private void setPrinterFontReverse() {
		
		if(fontReverse) {
			mEditText.setBackgroundColor(Color.WHITE);
        	mEditText.setTextColor(Color.BLACK);
		} else {
			mEditText.setBackgroundColor(Color.BLACK);
        	mEditText.setTextColor(Color.WHITE);
        	int flag = mEditText.getPaintFlags();
        	// Turning reverse on removes the underline from the preview. This matches the
        	// attribute, which holds only one style at a time.
        	flag &= ~Paint.UNDERLINE_TEXT_FLAG;
        	mEditText.setPaintFlags(flag);
		}
		
		fontReverse = !fontReverse;
		mEditText.invalidate();
	}
	
	private void setPrinterFontSize(int w, int h) {
		mwidth = w;
		mheight = h;
		
		int defaultFontSize = 20;
		// Grows the preview with the step values. For example, w 32 and h 2 give 20 + 34/8 = 24sp,
		// and w 112 and h 7 give 20 + 119/8 = 34sp.
		int customizeFontSize = (w + h) / 8;
		int size = defaultFontSize + customizeFontSize;
		

		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		// The label shows the height step from 0 to 7, not the raw progress.
		mTextSize.setText(" " + h );
		mEditText.invalidate();
	}
	
	private void setPrinterFontSize_bar(int sz) {
		
		// The bands are about 12.5 progress units wide, and each band adds 16 to the width and 1
		// to the height. Progress above 100 matches no band, so the preview size does not change.
		if (sz < 12.5) {
			setPrinterFontSize(0, 0);
         
		} else if (sz < 25) {
			setPrinterFontSize(16, 1);   
		} else if (sz < 37.5) {
			setPrinterFontSize(32, 2);
		} else if (sz < 50) {
			setPrinterFontSize(48, 3);
		} else if (sz < 62.5) {
			setPrinterFontSize(64, 4);
		} else if (sz < 75) {
			setPrinterFontSize(80, 5);
         
		} else if (sz < 82.5) {
			setPrinterFontSize(96, 6);
		} else if (sz <= 100) {
			setPrinterFontSize(112, 7);
		}
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Stores the progress first, so a later Print uses the same band as the preview.
		nSz = seekBar.getProgress();
		setPrinterFontSize_bar(nSz);
		mEditText.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setResult(Constants.MESSAGE_PRESSED_BACK_KEY);
				finish();
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		// Back returns result 100 to the caller; other keys get the default handling.
		return true;
	}

}
