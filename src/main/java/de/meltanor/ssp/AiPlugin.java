/*
 * Picks the computer's next move in Rock-Paper-Scissors (Stein 49, Schere 50, Papier 51) by
 * blending four prediction strategies built from the user's history. The caller reports each user
 * move through the set*User counters and calc3, sets the difficulty, and calls getChoose once per
 * round. getChoose scores every strategy against the user's choice, weights them by func_pool, and
 * draws a move from the blended percentages. Easy and normal modes then replace the pick some of
 * the time. The get/set pairs expose the whole state so it can be saved and restored.
 */
package de.meltanor.ssp;

import android.content.Context;

// Stoff codes: 49 = Stein, 50 = Schere, 51 = Papier
public class AiPlugin {
	private final Context context;

	//Arrays
	private int[][] arr2_SSP;
	/**
	 * One weight per strategy, indexed 0-3. Each starts at 1 and multiChoice never leaves one
	 * below 1, so the weighted sum in getChoose never divides by zero.
	 */
	private long[] func_pool;
	/**
	 * Indexed [computer move][user move], with counts filled by calc3.
	 */
	private long[][] ai_took;
	/**
	 * Counts of the computer's own picks, indexed 0 = Stein, 1 = Schere, 2 = Papier.
	 */
	private long[] oft_cpu;

	//Vars to calculate
	private float prozent_use_stein;
	private float prozent_use_schere;
	private float prozent_use_papier;
	private float prozent_use_stein1;
	private float prozent_use_schere1;
	private float prozent_use_papier1;
	private float prozent_use_stein2;
	private float prozent_use_schere2;
	private float prozent_use_papier2;
	private float prozent_use_stein3;
	private float prozent_use_schere3;
	private float prozent_use_papier3;
	private float prozent_use_stein4;
	private float prozent_use_schere4;
	private float prozent_use_papier4;
	private int check_after_rounds;
	private int round;
	private int const_ai;

	//Current row position in arr2_SSP
	private int arr2i;

	//How often the user took each Stoff
	private int oft_stein_user;
	private int oft_schere_user;
	private int oft_papier_user;

	//Last Stoff CPU took
	private int aiBrainLastChoose;

	//Difficulty Values
	private difficulty aiMode;

	/**
	 * resetUserValues writes into the arrays, so it must run after they are allocated.
	 */
	public AiPlugin(Context context) {
		this.context = context;

		arr2_SSP = new int[7][3];
		ai_took = new long[3][3];
		func_pool = new long[4];
		oft_cpu = new long[3];
		resetUserValues();
	}

	/**
	 * Records the user's counts into arr2_SSP once per getChoose call. The first six calls fill
	 * rows 0-5 and advance arr2i to 6. From then on, rows 1-5 shift up into 0-4 and row 5 gets the
	 * current counts. Row 6 gets the current counts minus the old row 0 saved in tmp1..tmp3.
	 * Example: Stein was 2 in the dropped row and is 5 now, so row 6 Stein = 3.
	 */
	private void calc2() {
		if (arr2i == 6) {
			int tmp1, tmp2, tmp3;
			tmp1 = arr2_SSP[0][1];
			tmp2 = arr2_SSP[0][0];
			tmp3 = arr2_SSP[0][2];
			// The loop stops before row 6, because row 6 is rewritten below as a difference.
			for (int i = 1; i < (arr2_SSP.length - 1); i++) {
				arr2_SSP[i - 1][1] = arr2_SSP[i][1];
				arr2_SSP[i - 1][0] = arr2_SSP[i][0];
				arr2_SSP[i - 1][2] = arr2_SSP[i][2];
			}
			arr2_SSP[arr2i - 1][1] = oft_schere_user; //5
			arr2_SSP[arr2i - 1][0] = oft_stein_user; //5
			arr2_SSP[arr2i - 1][2] = oft_papier_user; //5

			arr2_SSP[arr2i][1] = oft_schere_user - tmp1; //6
			arr2_SSP[arr2i][0] = oft_stein_user - tmp2; //6
			arr2_SSP[arr2i][2] = oft_papier_user - tmp3; //6
		} else {
			arr2_SSP[arr2i][1] = oft_schere_user;
			arr2_SSP[arr2i][0] = oft_stein_user;
			arr2_SSP[arr2i][2] = oft_papier_user;
			arr2i++;
		}
	}

	/**
	 * Any value other than 0 or 1 selects hard mode. getChoose and getDifficulty switch on aiMode,
	 * so this must be called before them; otherwise aiMode is null and the switch throws.
	 */
	public void setDifficulty(int aiDifficulty) {
		switch (aiDifficulty) {
			case 0:
				aiMode = difficulty.easy;
				break;
			case 1:
				aiMode = difficulty.normal;
				break;
			default:
				aiMode = difficulty.hard;
		}
	}

	public void setSteinUser() {
		oft_stein_user++;
	}

	public void setSchereUser() {
		oft_schere_user++;
	}

	public void setPapierUser() {
		oft_papier_user++;
	}

	public int getSteinUser() {
		return oft_stein_user;
	}

	public int getSchereUser() {
		return oft_schere_user;
	}

	public int getPapierUser() {
		return oft_papier_user;
	}

	/**
	 * Scores one strategy by checking whether its favoured move would have beaten chooseUser. A
	 * win adds 1, a tie adds 0 and a loss subtracts 1, applied to func_pool[iFuncPool]. A single
	 * strict maximum is scored once.
	 */
	public void multiChoice(float pStein, float pSchere, float pPapier, int chooseUser, int iFuncPool) {
		int chooseCPU, tmpWin;
		if (pStein > pSchere && pStein > pPapier) {
			chooseCPU = 49;
			tmpWin = winner_usr_vs_val(chooseUser, chooseCPU);
			func_pool[iFuncPool] = func_pool[iFuncPool] + (tmpWin == 1 ? 1 : (tmpWin == 2 ? 0 : -1));
		} else if (pSchere > pStein && pSchere > pPapier) {
			chooseCPU = 50;
			tmpWin = winner_usr_vs_val(chooseUser, chooseCPU);
			func_pool[iFuncPool] = func_pool[iFuncPool] + (tmpWin == 1 ? 1 : (tmpWin == 2 ? 0 : -1));
		} else if (pPapier > pStein && pPapier > pSchere) {
			chooseCPU = 51;
			tmpWin = winner_usr_vs_val(chooseUser, chooseCPU);
			func_pool[iFuncPool] = func_pool[iFuncPool] + (tmpWin == 1 ? 1 : (tmpWin == 2 ? 0 : -1));
		} else {
			// When exactly two values tie for the top, both moves are scored. If all three are
			// equal, none of the three branches matches and only the clamp below applies.
			if (pStein == pSchere && pStein != pPapier) {
				chooseCPU = 49;
				tmpWin = winner_usr_vs_val(chooseUser, chooseCPU);
				func_pool[iFuncPool] = func_pool[iFuncPool] + (tmpWin == 1 ? 1 : (tmpWin == 2 ? 0 : -1));
				chooseCPU = 50;
				tmpWin = winner_usr_vs_val(chooseUser, chooseCPU);
				func_pool[iFuncPool] = func_pool[iFuncPool] + (tmpWin == 1 ? 1 : (tmpWin == 2 ? 0 : -1));
			}
			if (pStein == pPapier && pStein != pSchere) {
				chooseCPU = 49;
				tmpWin = winner_usr_vs_val(chooseUser, chooseCPU);
				func_pool[iFuncPool] = func_pool[iFuncPool] + (tmpWin == 1 ? 1 : (tmpWin == 2 ? 0 : -1));
				chooseCPU = 51;
				tmpWin = winner_usr_vs_val(chooseUser, chooseCPU);
				func_pool[iFuncPool] = func_pool[iFuncPool] + (tmpWin == 1 ? 1 : (tmpWin == 2 ? 0 : -1));
			}
			if (pSchere == pPapier && pSchere != pStein) {
				chooseCPU = 50;
				tmpWin = winner_usr_vs_val(chooseUser, chooseCPU);
				func_pool[iFuncPool] = func_pool[iFuncPool] + (tmpWin == 1 ? 1 : (tmpWin == 2 ? 0 : -1));
				chooseCPU = 51;
				tmpWin = winner_usr_vs_val(chooseUser, chooseCPU);
				func_pool[iFuncPool] = func_pool[iFuncPool] + (tmpWin == 1 ? 1 : (tmpWin == 2 ? 0 : -1));
			}
		}
		// The floor of 1 keeps every strategy in the blend and keeps funcPoolSum positive.
		if (func_pool[iFuncPool] < 1) {
			func_pool[iFuncPool] = 1;
		}
	}

	/**
	 * Returns 2 on a tie. Returns 1 when stoffCpu beats stoffUser (49 over 50, 50 over 51, 51 over
	 * 49). Returns 0 otherwise, including for codes outside 49-51.
	 */
	public int winner_usr_vs_val(int stoffUser, int stoffCpu) {
		/**
		 * Wer gewinnt? User vs Val
		 */
		int result = 1; //0 = Verloren

		if (stoffUser == stoffCpu) {
			/** Unentschieden */
			result = 2;
		} else {
			switch (stoffCpu) {
				case 49:
					switch (stoffUser) {
						case 50:
							return result;
					}
					break;
				case 50:
					switch (stoffUser) {
						case 51:
							return result;
					}
					break;
				case 51:
					switch (stoffUser) {
						case 49:
							return result;
					}
					break;
			}
			result = 0;
		}
		return result;
	}

	/**
	 * For the first six rounds the percentages keep their reset value of 34 each. From the seventh
	 * call on, round exceeds check_after_rounds and the four strategies are recomputed. Each
	 * strategy value is the chance of playing the move that beats the one the user is predicted to
	 * take. player_choose is used only to score the strategies.
	 */
	public int getChoose(int player_choose) {
		int min_num = 49;
		int aiChoose = 0;

		/** Vereinheitlichter Modus (Pool Mode, wenn mehrere Strategien verfuegbar) */
		if (round > check_after_rounds) {
			// Strategie 1: Haeufigkeit der User-Wahl
			prozent_use_stein1 = oft_schere_user / (float) round;
			// Strategy 1 favours the counter to the user's most frequent move. Stein's share comes
			// from user Schere counts, Schere's from Papier and Papier's from Stein.
			prozent_use_schere1 = oft_papier_user / (float) round;
			prozent_use_papier1 = oft_stein_user / (float) round;

			//Strategie 2 (Differenz)
			prozent_use_stein2 = (float) (((6 - arr2_SSP[6][1]) + ((float) arr2_SSP[6][0] / 2.0) + ((float) arr2_SSP[6][2] / 2.0)) / 18.0);
			// Strategy 2 uses the row-6 differences. With all differences 0, each value is 6/18 ≈
			// 0.333.
			prozent_use_schere2 = (float) (((6 - arr2_SSP[6][2]) + ((float) arr2_SSP[6][0] / 2.0) + ((float) arr2_SSP[6][1] / 2.0)) / 18.0);
			prozent_use_papier2 = (float) (((6 - arr2_SSP[6][0]) + ((float) arr2_SSP[6][1] / 2.0) + ((float) arr2_SSP[6][2] / 2.0)) / 18.0);

			// Strategie 3: Klassische Strategie fuer SSP: (AI Took als Referenz / 3er Choose Auswahl)
			long ai_S = 0, ai_Schr = 0, ai_P = 0;
			// Strategy 3 reads the row for the computer's last move. An unknown last move (any
			// value outside 49-51) counts as 1 each.
			switch (aiBrainLastChoose) {
				case 49:
					ai_S = ai_took[tSSP.tStein.ordinal()][tSSP.tStein.ordinal()];
					ai_Schr = ai_took[tSSP.tStein.ordinal()][tSSP.tSchere.ordinal()];
					ai_P = ai_took[tSSP.tStein.ordinal()][tSSP.tPapier.ordinal()];
					break;
				case 50:
					ai_S = ai_took[tSSP.tSchere.ordinal()][tSSP.tStein.ordinal()];
					ai_Schr = ai_took[tSSP.tSchere.ordinal()][tSSP.tSchere.ordinal()];
					ai_P = ai_took[tSSP.tSchere.ordinal()][tSSP.tPapier.ordinal()];
					break;
				case 51:
					ai_S = ai_took[tSSP.tPapier.ordinal()][tSSP.tStein.ordinal()];
					ai_Schr = ai_took[tSSP.tPapier.ordinal()][tSSP.tSchere.ordinal()];
					ai_P = ai_took[tSSP.tPapier.ordinal()][tSSP.tPapier.ordinal()];
					break;
				default:
					ai_S = 1;
					ai_Schr = 1;
					ai_P = 1;
			}
			// A row with no data yet becomes a uniform 1/3 split, which also avoids dividing by
			// zero.
			if (ai_S == 0 && ai_Schr == 0 && ai_P == 0) {
				ai_S = 1;
				ai_Schr = 1;
				ai_P = 1;
			}
			// As in strategy 1, each move's share is the share of the move it beats.
			prozent_use_stein3 = ai_Schr / (float) (ai_S + ai_Schr + ai_P);
			prozent_use_schere3 = ai_P / (float) (ai_S + ai_Schr + ai_P);
			prozent_use_papier3 = ai_S / (float) (ai_S + ai_Schr + ai_P);

			// Strategie 4: Ausgleich der eigenen CPU-Haeufigkeit
			prozent_use_stein4 = (float) ((1.0 - oft_cpu[0] / (float) round) / 2.0);
			// Strategy 4 favours moves the computer has played less. Example: Stein 3 times with
			// round 6 gives (1 - 0.5) / 2 = 0.25.
			prozent_use_schere4 = (float) ((1.0 - oft_cpu[1] / (float)round) / 2.0);
			prozent_use_papier4 = (float) ((1.0 - oft_cpu[2] / (float)round) / 2.0);

			// Scoring runs before the blend below, so the weights already include this round's
			// result.
			multiChoice(prozent_use_stein1, prozent_use_schere1, prozent_use_papier1, player_choose, 0);
			multiChoice(prozent_use_stein2, prozent_use_schere2, prozent_use_papier2, player_choose, 1);
			multiChoice(prozent_use_stein3, prozent_use_schere3, prozent_use_papier3, player_choose, 2);
			multiChoice(prozent_use_stein4, prozent_use_schere4, prozent_use_papier4, player_choose, 3);

			long funcPoolSum = func_pool[0] + func_pool[1] + func_pool[2] + func_pool[3];
			// Weighted average of the four strategies, scaled to 102 to match the range of the
			// random draw.
			prozent_use_stein = (float) ((((func_pool[0] * prozent_use_stein1) + (func_pool[1] * prozent_use_stein2)
					+ (func_pool[2] * prozent_use_stein3) + (func_pool[3] * prozent_use_stein4)) /
					(funcPoolSum)) * 102.0);

			prozent_use_schere = (float) ((((func_pool[0] * prozent_use_schere1) + (func_pool[1] * prozent_use_schere2)
					+ (func_pool[2] * prozent_use_schere3) + (func_pool[3] * prozent_use_schere4)) /
					(funcPoolSum)) * 102.0);

			prozent_use_papier = (float) ((((func_pool[0] * prozent_use_papier1) + (func_pool[1] * prozent_use_papier2)
					+ (func_pool[2] * prozent_use_papier3) + (func_pool[3] * prozent_use_papier4)) /
					(funcPoolSum)) * 102.0);
		}
		// Runs on every call, so arr2_SSP also fills during the first six rounds.
		calc2();

		// The draw is 0-101, split into Papier, Stein and Schere bands by the truncated cumulative
		// percentages. With 34 each, 0-34 gives Papier, 35-68 gives Stein and 69-101 gives Schere.
		aiChoose = (int) (Math.random() * 102);
		if (aiChoose <= (int) (prozent_use_papier)) {
			aiChoose = 51;
		} else if ((aiChoose > (int) (prozent_use_papier)) && (aiChoose <= (int) (prozent_use_papier + prozent_use_stein))) {
			aiChoose = 49;
		} else if (aiChoose > (int) (prozent_use_papier + prozent_use_stein) &&
				(aiChoose <= (int) (prozent_use_papier + prozent_use_stein + prozent_use_schere))) {
			aiChoose = 50;
		} else {
			// Reached only when the truncated bands end below the draw. In that case the pick is
			// 49 or 50 at random.
			aiChoose = min_num + (int) (Math.random() * 2);
		}

		// Kept in a field so debugger can show it.
		const_ai = (int) (Math.random() * 100);
		// Easy replaces the pick when const_ai is 0-55 (56 of 100 values), normal when it is 0-25.
		// Hard has no case and keeps the pick. The replacement is cSSP's ordinal plus 49.
		switch (aiMode) {
			case easy:
				if (const_ai <= 55) {
					switch (aiChoose) {
						case 49: aiChoose = cSSP.cPapier.ordinal() + 49; break;
						case 50: aiChoose = cSSP.cStein.ordinal() + 49; break;
						case 51: aiChoose = cSSP.cSchere.ordinal() + 49; break;
					}
				}
				break;
			case normal:
				if (const_ai <= 25) {
					switch (aiChoose) {
						case 49: aiChoose = cSSP.cPapier.ordinal() + 49; break;
						case 50: aiChoose = cSSP.cStein.ordinal() + 49; break;
						case 51: aiChoose = cSSP.cSchere.ordinal() + 49; break;
					}
				}
				break;
		}
		// round starts at 1 and rises before oft_cpu is updated, so the divisions by round above
		// never see zero.
		round++;
		switch (aiChoose) {
			case 49: oft_cpu[0]++; break;
			case 50: oft_cpu[1]++; break;
			case 51: oft_cpu[2]++; break;
		}
		return aiChoose;
	}

	/**
	 * Clears the history and sets each func_pool weight to 1 and each percentage to 34. It does
	 * not touch aiMode or aiBrainLastChoose.
	 */
	public void resetUserValues() {
		for (int i = 0; i < arr2_SSP.length; i++) {
			for (int j = 0; j < arr2_SSP[0].length; j++) {
				arr2_SSP[i][j] = 0;
			}
		}
		for (int i = 0; i < ai_took.length; i++) {
			ai_took[i][tSSP.tStein.ordinal()] = 0;
			ai_took[i][tSSP.tSchere.ordinal()] = 0;
			ai_took[i][tSSP.tPapier.ordinal()] = 0;
		}
		for (int i = 0; i < func_pool.length; i++) {
			func_pool[i] = 1;
		}
		for (int i = 0; i < oft_cpu.length; i++) {
			oft_cpu[i] = 0;
		}
		arr2i = 0;
		prozent_use_stein = 34;
		prozent_use_schere = 34;
		prozent_use_papier = 34;
		check_after_rounds = 6;
		round = 1;
		oft_schere_user = 0;
		oft_stein_user = 0;
		oft_papier_user = 0;
	}

	/**
	 * Builds a text dump of row 6, the blended percentages, the user counts, const_ai and the four
	 * weights. The "Diff" label shows the row count, 7.
	 */
	public String debugger() {
		int diff = arr2_SSP.length - 1;
		String msg = "\nDiff: " + (diff + 1) +
				":" + arr2_SSP[diff][0] + " " + arr2_SSP[diff][1] + " " +
				arr2_SSP[diff][2] + "\n";
		msg = msg + "Proz. Stein: " + prozent_use_stein + "\nProz. Schere: " +
				prozent_use_schere + "\nProz. Papier: " + prozent_use_papier;

		msg = msg + "\nPAPIER USER : " + oft_papier_user + "\nSCHERE USER : " + oft_schere_user +
				"\nSTEIN USER  : " + oft_stein_user +
				"\nconst_ai(Zufall 0 - 100): " + const_ai;

		msg = msg + "\nfpool->f1:" + func_pool[0] + ", f2:" + func_pool[1]
				+ "\nfpool->f3:" + func_pool[2] + ", f4:" + func_pool[3];
		return (msg);
	}

	/**
	 * Counts the user's move under the computer's move. Codes outside 49-51 are ignored.
	 */
	public void calc3(int usr, int ai) {
		/**
		 * Wie haeufig wurde Stein/Schere/Papier unter diesen Bedingungen von USER gewaehlt
		 */
		switch (ai) {
			case 49:
				switch (usr) {
					case 49: ai_took[tSSP.tStein.ordinal()][tSSP.tStein.ordinal()]++; break;
					case 50: ai_took[tSSP.tStein.ordinal()][tSSP.tSchere.ordinal()]++; break;
					case 51: ai_took[tSSP.tStein.ordinal()][tSSP.tPapier.ordinal()]++; break;
				}
				break;
			case 50: 
				switch (usr) {
					case 49: ai_took[tSSP.tSchere.ordinal()][tSSP.tStein.ordinal()]++; break;
					case 50: ai_took[tSSP.tSchere.ordinal()][tSSP.tSchere.ordinal()]++; break;
					case 51: ai_took[tSSP.tSchere.ordinal()][tSSP.tPapier.ordinal()]++; break;
				}
				break;
			case 51: 
				switch(usr) {
					case 49: ai_took[tSSP.tPapier.ordinal()][tSSP.tStein.ordinal()]++; break;
					case 50: ai_took[tSSP.tPapier.ordinal()][tSSP.tSchere.ordinal()]++; break;
					case 51: ai_took[tSSP.tPapier.ordinal()][tSSP.tPapier.ordinal()]++; break;
				}
				break;
		}
	}

	/**
	 * Maps aiMode to a localized label through the context's string resources.
	 */
	public String getDifficulty() {
		String result;
		switch (aiMode) {
			case easy: result = context.getString(R.string.dlgFileEasy); break;
			case normal: result = context.getString(R.string.dlgFileNormal); break;
			default: result = context.getString(R.string.dlgFileHard);
		}
		return result;
	}

	/**
	 * Selects which ai_took row strategy 3 reads in the next getChoose.
	 */
	public void setBrainOfLastChoose(int SSP_brain) {
		aiBrainLastChoose = SSP_brain;
	}

	public float[] getProzentUse() {
		float[] proz = new float[6];
		proz[0] = prozent_use_stein;
		proz[0] = prozent_use_schere;
		proz[0] = prozent_use_papier;
		proz[1] = prozent_use_stein1;
		proz[1] = prozent_use_schere1;
		proz[1] = prozent_use_papier1;
		proz[2] = prozent_use_stein2;
		proz[2] = prozent_use_schere2;
		proz[2] = prozent_use_papier2;
		proz[3] = prozent_use_stein3;
		proz[3] = prozent_use_schere3;
		proz[3] = prozent_use_papier3;
		return proz;
	}
	public void setProzentUse(float[] proz) {
		prozent_use_stein = proz[0];
		prozent_use_schere = proz[0];
		prozent_use_papier = proz[0];
		prozent_use_stein1 = proz[1];
		prozent_use_schere1 = proz[1];
		prozent_use_papier1 = proz[1];
		prozent_use_stein2 = proz[2];
		prozent_use_schere2 = proz[2];
		prozent_use_papier2 = proz[2];
		prozent_use_stein3 = proz[3];
		prozent_use_schere3 = proz[3];
		prozent_use_papier3 = proz[3];
	}

	/**
	 * These getters return the live arrays, so changes by the caller affect this object. The
	 * setters store the given array itself, and it must have the same shape.
	 */
	public long[][] getAiTook() {
		return ai_took;
	}
	public void setAiTook(long[][] took) {
		ai_took = took;
	}

	public int[][] getArr2SSP() {
		return arr2_SSP;
	}
	public void setArr2SSP(int[][] val) {
		arr2_SSP = val;
	}

	public long[] getFuncPool() {
		return func_pool;
	}
	public void setFuncPool(long[] fPool) {
		func_pool = fPool;
	}

	public long[] getOftCpu() {
		return  oft_cpu;
	}
	public void setOftCpu(long[] oftCpu) {
		oft_cpu = oftCpu;
	}

	/**
	 * The order is fixed and setIntValues reads it back by position, so it needs at least seven
	 * entries.
	 */
	public  int[] getIntValues() {
		int[] val = {aiBrainLastChoose, round, oft_stein_user, oft_schere_user,
				oft_papier_user, arr2i, check_after_rounds};
		return val;
	}
	public void setIntValues(int[] val) {
		aiBrainLastChoose = val[0];
		round = val[1];
		oft_stein_user = val[2];
		oft_schere_user = val[3];
		oft_papier_user = val[4];
		arr2i = val[5];
		check_after_rounds = val[6];
	}
}
